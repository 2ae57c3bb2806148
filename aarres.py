# Rewrites AAR resources that Debian's aapt (v1, Android 10) rejects; aapt2-era syntax:
#  <macro> (aapt2 >= API 31) expanded inline everywhere; <id name=".."/> -> <item type="id" ../>;
#  format= dropped on re-declared android: attrs; android:lStar dropped; forward @id/ refs in layouts -> @+id/
import re, sys, glob, shutil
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
