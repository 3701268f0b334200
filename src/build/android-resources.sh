#!/usr/bin/env bash
# Build step (generate-sources): unzips the AARs that Maven copied to target/aar (and target/aar-test),
# puts their classes on the class path, and runs Debian's aapt over the app's and the AARs' resources:
# R for the app and for every AAR package, a resource package for Robolectric, and the
# test_config.properties that tells Robolectric where they are.
set -euo pipefail
base=$1 target=$2 framework=$3
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-x"

unpack() { # aar, classes dir
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar); dir="$target/aar-x/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    # API 29's aapt can't read attributes newer than its framework (androidx.core's android:lStar:
    # a local attr keeps the R.styleable name that core's code reads), nor the newer <id name=".."/>
    # form, nor a format given again to a framework attribute
    [ -d "$dir/res/values" ] && sed -i -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' "$dir"/res/values/*.xml
    # and an id a layout names before the line that declares it
    for l in "$dir"/res/layout*/; do sed -i 's/"@id\//"@+id\//g' "$l"*.xml; done
    # the old support library doesn't replace the classes AndroidX keeps under its names
    local o=-qo; grep -q 'package="android\.support' "$dir/AndroidManifest.xml" && o=-qn
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip $o "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
    done
    touch "$dir/.done"
  fi
}
shopt -s nullglob
resargs=() packages=()
for aar in "$target"/aar/*.aar; do
  unpack "$aar" "$target/classes"
  dir="$target/aar-x/$(basename "$aar" .aar)"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # the old support library keeps its R from AndroidX's same-named resources: its own would override them
  if [[ $pkg != android.support.* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resargs+=(-S "$dir/res"); fi
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then packages+=("$pkg"); fi
done
for aar in "$target"/aar-test/*.aar; do unpack "$aar" "$target/test-classes"; done

extra=()
if [ ${#packages[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" "${resargs[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" "${extra[@]}"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.norverex.android
PROPS
