# Rewrites AAR resources that Debian's aapt (v1, Android 10) rejects; aapt2-era syntax:
#  <macro> (aapt2 >= API 31) expanded inline everywhere; <id name=".."/> -> <item type="id" ../>;
#  format= dropped on re-declared android: attrs; android:lStar dropped; forward @id/ refs in layouts -> @+id/
import re, sys, glob, shutil
if sys.argv[1] == '--r':  # after aapt: put the framework's android:lStar (API 31) back into ColorStateListItem,
    LSTAR = 0x01010647    # which androidx.core reads and the API 29 table lacks; Robolectric's framework has it
    for f in glob.glob(sys.argv[2] + '/**/R.java', recursive=True):
        t = open(f, encoding='utf-8').read()
        m = re.search(r'int\[\] ColorStateListItem = \{([^}]*)\}', t)
        if not m or 'ColorStateListItem_android_lStar' in t: continue
        ids = [int(x, 16) for x in re.findall(r'0x[0-9a-f]+', m.group(1))]
        pos = sum(i < LSTAR for i in ids)
        t = t[:m.start(1)] + ' ' + ', '.join('0x%08x' % i for i in sorted(ids + [LSTAR])) + ' ' + t[m.end(1):]
        t = re.sub(r'(int ColorStateListItem_\w+ = )(\d+);', lambda n: n.group(1) + str(int(n.group(2)) + (int(n.group(2)) >= pos)) + ';', t)
        t = t.replace('public static final int ColorStateListItem_alpha', 'public static final int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_alpha' % pos, 1)
        open(f, 'w', encoding='utf-8').write(t)
    sys.exit()
# -v30+ qualifiers reference framework resources newer than the API 29 table given to aapt -I: drop them
for d in [d for a in sys.argv[1:] for d in glob.glob(a + '/res/*-v[3-9][0-9]*')]: shutil.rmtree(d)
files = [f for d in sys.argv[1:] for f in glob.glob(d + '/res/*/*.xml')]
text = {f: open(f, encoding='utf-8').read() for f in files}
macro_re = re.compile(r'<macro name="([^"]+)">(.*?)</macro>\s*', re.S)
macros = {m.group(1): m.group(2).strip() for t in text.values() for m in macro_re.finditer(t)}
def expand(v, depth=0):
    return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: expand(macros[m.group(1)], depth + 1), v) if depth < 10 else v
for f, t in text.items():
    n = expand(macro_re.sub('', t))
    if '/values' in f:
        n = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', n)
        n = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', n)
        n = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', n)
        n = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', n)
        n = re.sub(r'\s*<(attr|item) name="android:lStar"[^>]*(/>|>[^<]*</\1>)', '', n)  # API 31, not in API 29's table
    else:
        n = n.replace('="@id/', '="@+id/')
    if n != t: open(f, 'w', encoding='utf-8').write(n)
