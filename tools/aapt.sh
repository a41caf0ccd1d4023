#!/bin/bash
# Links src/main/res with the res of the AARs (compiled by aars/unpack.sh into aars/target/flat) through
# Debian's aapt2: writes R.java for the app, for each project package below and for each AAR package, and
# the linked resource table (target/resources.ap_) that Robolectric reads. The ids that the code holds as
# numbers keep their values (tools/public_ids.py).
set -e
cd "$(dirname "$0")/.."
PROJECT_PACKAGES="com.zoho.crm.analyticslibrary com.zoho.crm.besttimeanalytics com.zoho.crm.ziaprediction com.zoho.crm.charts"
flat=aars/target/flat out=target/generated-sources/r
rm -rf "$out" target/res-flat && mkdir -p "$out" target/res-flat
args=()
for z in "$flat"/*.zip; do args+=(-R "$z"); done
for p in $PROJECT_PACKAGES $(cat "$flat/packages.txt"); do args+=(--extra-packages "$p"); done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt2 compile --dir src/main/res -o target/res-flat/app.zip
link() { aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --no-version-vectors "${args[@]}" -R target/res-flat/app.zip "$@"; }
# a first pass names the resources there are; the second keeps the ids of the code's id tables
link -o target/resources-pass1.ap_ --emit-ids target/ids-pass1.txt
python3 tools/public_ids.py target/ids-pass1.txt target/stable-ids.txt
link -o target/resources.ap_ --stable-ids target/stable-ids.txt --java "$out"
# android:lStar (API 31) is not in the framework linked against: its styleable index reads the app's lStar
sed -i -E 's/^( *public static (final )?int ColorStateListItem_lStar=([0-9]+);)$/\1\n    public static final int ColorStateListItem_android_lStar=\3;/' $(grep -rl 'ColorStateListItem_lStar=' "$out")
# R changes only with res: compiled here, once, straight into the class output
mkdir -p target/classes && javac -nowarn -d target/classes $(find "$out" -name R.java)
