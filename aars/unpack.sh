#!/bin/bash
# Unpacks each AAR into target/unpacked/<name>/, compiles its res for aapt2 (target/flat/) and merges the
# classes.jar and libs/*.jar of the main and the test AARs into target/aar-classes.jar and aar-test-classes.jar.
set -e
cd target
rm -rf unpacked merged merged-test aar-classes.jar aar-test-classes.jar
merge() { # $1: folder of .aar files, $2: merge folder
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    n=$(basename "$f" .aar); mkdir -p "unpacked/$n"
    (cd "unpacked/$n" && jar xf "../../$f")
    for j in "unpacked/$n"/classes.jar "unpacked/$n"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "../$j")
    done
  done
  rm -rf "$2/META-INF/MANIFEST.MF" "$2"/META-INF/*.SF "$2"/META-INF/*.RSA
}
merge aar merged
# What Debian's aapt2 (Android 10) can't link in newer AARs' values: the API 31 attribute android:lStar.
find unpacked -path '*/res/values*/*.xml' -exec sed -i -e '/<attr name="android:lStar"\/>/d' {} +
# ... nor macros (Material 1.9): each @macro/ reference takes the macro's value.
python3 - unpacked/*/ <<'PY'
import glob, re, sys
for d in sys.argv[1:]:
    files = glob.glob(d + 'res/**/*.xml', recursive=True)
    macros = {}
    for f in files:
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
    for _ in range(5):
        macros = {k: re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), v) for k, v in macros.items()}
    for f in files if macros else []:
        s = open(f, encoding='utf-8').read()
        t = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], re.sub(r'[ \t]*<macro name="[^"]+">[^<]*</macro>\n?', '', s))
        if t != s:
            open(f, 'w', encoding='utf-8').write(t)
PY
# ... nor what needs a newer framework than its framework-res (API 29): res folders for API 30 and up.
find unpacked -path '*/res/*' -maxdepth 3 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
# each AAR's res compiled once for aapt2 link (tools/aapt.sh)
rm -rf flat && mkdir -p flat
for d in unpacked/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then aapt2 compile --dir "$d/res" -o "flat/$n.zip"; fi
  if [ -s "$d/R.txt" ]; then grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2; fi
done | sort -u > flat/packages.txt
merge aar-test merged-test
jar cf aar-classes.jar -C merged .
jar cf aar-test-classes.jar -C merged-test .
