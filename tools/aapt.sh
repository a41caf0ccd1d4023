#!/bin/bash
# Links src/main/res with the res of the unpacked AARs (aars/target/unpacked) through Debian's aapt:
# writes R.java for the app, for each project package below and for each AAR package, and the linked
# resource table (target/resources.ap_) that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
PROJECT_PACKAGES="com.zoho.crm.analyticslibrary com.zoho.crm.besttimeanalytics com.zoho.crm.ziaprediction com.zoho.crm.charts"
out=target/generated-sources/r
rm -rf "$out" && mkdir -p "$out"
args=() pkgs=()
for d in aars/target/unpacked/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi
done
extra=$(printf '%s\n' $PROJECT_PACKAGES "${pkgs[@]}" | sort -u | paste -sd:)
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" --extra-packages "$extra" -F target/resources.ap_
# R changes only with res: compiled here, once, straight into the class output
mkdir -p target/classes && javac -nowarn -d target/classes $(find "$out" -name R.java)
