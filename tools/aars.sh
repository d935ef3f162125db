#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR and puts its classes into target/classes, then makes R
# for the app and every library package, and the resource apk Robolectric loads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(); pkgs=()
for f in "$t"/aar-files/*.aar; do
  d=$t/aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
  case $(basename "$d") in support-*|recyclerview-v7) continue;; esac   # old support library: classes only
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  for v in "$d"/res/values/values.xml; do [ -f "$v" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$v"; done
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# The assets, with each font that FontId names made as a copy of a DejaVu font of this machine (fonts-dejavu-core)
rm -rf "$t/assets"; cp -r src/main/assets "$t/assets"
for f in $(grep -o '"fonts/[^"]*"' src/main/java/com/brinozo/ui/themes/FontId.java | tr -d '"'); do
  case $f in *Serif*|*Merriweather*|*Vollkorn*|*Goudy*|*Playfair*|*Arvo*|*Old*) font=DejaVuSerif.ttf;; *) font=DejaVuSans.ttf;; esac
  mkdir -p "$(dirname "$t/assets/$f")"; cp "/usr/share/fonts/truetype/dejavu/$font" "$t/assets/$f"
done
# The reader page's scripts jquery and rangy, from their npm packages
if [ ! -f "$t/npm/rangy/lib/rangy-serializer.js" ]; then
  mkdir -p "$t/npm/jquery" "$t/npm/rangy"
  (cd "$t/npm" && npm pack --silent jquery@4.1.0 rangy@1.3.2 >/dev/null)
  tar xzf "$t/npm/jquery-4.1.0.tgz" -C "$t/npm/jquery" --strip-components=1
  tar xzf "$t/npm/rangy-1.3.2.tgz" -C "$t/npm/rangy" --strip-components=1
fi
cp "$t/npm/jquery/dist/jquery.min.js" "$t/assets/jquery.js"
cp "$t/npm/rangy/lib/rangy-core.js" "$t/npm/rangy/lib/rangy-serializer.js" "$t/assets/"
extra=$(IFS=:; echo "${pkgs[*]}"):com.raltavia.android.dictionary
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=roboto.newsreader
PROPS
