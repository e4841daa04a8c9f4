#!/bin/sh
# Unpacks the AARs in target/aar (classes into target/classes, resources beside them)
# and generates R for the app and every library package with Debian's aapt.
set -e
framework_res="$1"
mkdir -p target/classes target/generated-sources/r target/aar-x
res_args=""
packages=""
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aar-x/$name
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
  if [ -f "$dir/classes.jar" ]; then
    (cd target/classes && unzip -q -o "../../$dir/classes.jar" -x 'META-INF/*')
  fi
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' {} +
    res_args="$res_args -S $dir/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $res_args \
  --extra-packages "${packages#:}" -I "$framework_res" -F target/resources.ap_
