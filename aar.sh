#!/bin/sh
# Called by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies has put every
# AAR (direct + transitive) in target/aar/. Unzips each AAR's classes.jar (+ libs/*.jar) into
# target/classes so they are on every class path, then runs aapt once over app res + all AAR res:
# R.java for the app package and for every AAR package (--extra-packages, same ids) and a resource apk.
set -e
T="$1"; MAIN="$2"; FW="$3"
# target/classes is rebuilt from scratch every time: it is on kapt's class path (see pom), and stale
# app/Hilt classes there would make Hilt skip the root ("already processed")
rm -rf "$T/classes" "$T/app-src" "$T/generated-sources/r" "$T/generated-sources/kapt" "$T/kaptStubs"
mkdir -p "$T/classes" "$T/generated-sources/r"
S=""; P=""
for a in "$T"/aar/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
python3 "$(dirname "$0")/aarres.py" "$T"/aar/*/   # aapt2-era syntax -> aapt v1 (see aarres.py)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MAIN/AndroidManifest.xml" -S "$MAIN/res" $S \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" ${P:+--extra-packages ${P#:}}
python3 "$(dirname "$0")/aarres.py" --r "$T/generated-sources/r"
