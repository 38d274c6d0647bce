#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project root.
#  1. mirrors src/main/java into target/staged/java, less the not-built list (pom.xml, staged.notbuilt);
#  2. unpacks the AARs that Maven copied to target/aars: their classes go to target/classes (for
#     javac and the tests) and into target/aars/aar-classes.jar (for Kotlin 1.3, which can't read
#     nested classes from a class folder), test AARs' to target/test-classes, their res/ to aapt;
#  3. runs Debian's aapt: R.java for the app and every package that imports an R, and the packaged
#     resources that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
root="$(pwd)"
# read from pom.xml itself: Maven's interpolation would eat the '$$' of binder file names
notbuilt="$(sed -n '/<staged.notbuilt>/,/<\/staged.notbuilt>/p' "${NOTBUILT_POM:-$root/pom.xml}" | grep -v 'staged.notbuilt' || true)"
t="$root/target"
fwres=/usr/share/android-framework-res/framework-res.apk

# 1. staged sources (hard links, so the files keep their times)
rm -rf "$t/staged"
mkdir -p "$t/staged"
cp -al "$root/src/main/java" "$t/staged/java"
for entry in $notbuilt; do
  rm -rf "$t/staged/java/$entry"
done

# 2. AARs
mkdir -p "$t/classes" "$t/test-classes" "$t/aars/unpacked" "$t/aars/classes"
resdirs=()
aarpkgs=()
unpack() { # aar, class output dir
  local aar="$1" out="$2" name dir
  name="$(basename "$aar" .aar)"
  dir="$t/aars/unpacked/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dir/classes"; fi
    done
    rm -rf "$dir/classes/META-INF"
    touch "$dir/.done"
  fi
  if [ -d "$dir/classes" ]; then cp -rpu "$dir/classes/." "$out/"; fi
}
for aar in "$t"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$t/aars/classes"
  dir="$t/aars/unpacked/$(basename "$aar" .aar)"
  pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  if [ -d "$dir/res" ] && [[ "$pkg" == androidx.* ]]; then
    # AndroidX res clash with the support library's same-named attrs in aapt; their R classes are made from the
    # support library's identical resources instead
    aarpkgs+=("$pkg")
  elif [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    aarpkgs+=("$pkg")
  fi
done
cp -rpu "$t/aars/classes/." "$t/classes/"
jar="$t/aars/aar-classes.jar"
if [ ! -f "$jar" ] || [ -n "$(find "$t/aars/classes" -newer "$jar" -print -quit)" ]; then
  rm -f "$jar"; (cd "$t/aars/classes" && zip -qr "$jar" .)
fi
for aar in "$t"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$t/aars/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$t/test-classes"
done

# 3. aapt
own="$(grep -rhoE '^import [a-z][a-z0-9_.]*\.R;?$' "$root/src/main/java" | sed -E 's/^import //; s/\.R;?$//' || true)"
implicit="$(grep -rlE '(^|[^.A-Za-z0-9_])R\.(id|layout|string|drawable|color|anim|style|array|raw|dimen|mipmap|attr|styleable|xml|integer|bool|font|animator)\.' "$root/src/main/java" \
  | xargs -r grep -hE '^package ' | sed -E 's/^package +//; s/;.*$//' || true)"
pkgs="$(printf '%s\n' $own $implicit "${aarpkgs[@]}" | grep -vxE 'tv\.athena\.(http|klog)|com\.video\.mjb|android' | sort -u | paste -sd: -)"
gen="$t/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -I "$fwres" \
  -S "$root/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" -J "$gen" -F "$t/resources.ap_"
# the first commit's own R classes of these two packages stay as they are
rm -rf "$gen/tv/athena/http" "$gen/tv/athena/klog"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.video.mjb
PROPS

# 4. the Kotlin @Route classes, named to javac (pom.xml) so that arouter-compiler, which runs there, writes
#    their route tables with the Java ones (kapt 1.3.72 can't run on JDK 17: javac's Log lost the constructor it calls)
{ grep -rl --include='*.kt' '^@Route(' "$t/staged/java" || true; } | sort | while read -r kt; do
  echo "$(sed -n 's/^package \([A-Za-z0-9_.]*\).*/\1/p' "$kt" | head -1).$(sed -n '/^@Route(/,/class /s/.*class \([A-Za-z0-9_]*\).*/\1/p' "$kt" | head -1)"
done > "$t/kotlin-routes.txt"
