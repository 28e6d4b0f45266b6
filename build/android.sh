#!/usr/bin/env bash
# Android side of the Maven build, run by pom.xml in generate-sources:
#  - unpacks each AAR's classes.jar (and libs/*.jar) onto the compile class path (target/classes)
#    and, for test-only AARs, onto the test class path (target/test-classes);
#  - unpacks the res/ of the libraries whose themes, styles and widgets the app uses;
#  - runs Debian's aapt on the manifest and src/main/res with them: R.java for the app's package,
#    the other packages the code imports R from and each library package, and the resource package
#    (.ap_) that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# Packages the code imports R from (besides the manifest's com.aldano.gui).
app_r_packages="res resources com.aldano.component.basiclib zenrira d2 app.res com.quamera.nofsdk build
 app.reservation config com.aldano.bradetia app.zenrira.build app.config resource p2 j3 ie
 com.alibaba.griver.map com.aldano.biztools com.aldano.bizreservation com.moengage.inbox.ui.view"
# Libraries whose res/ goes into the app's resources (their R classes are made too).
res_libs="appcompat core material recyclerview cardview constraintlayout coordinatorlayout viewpager2
 fragment transition swiperefreshlayout flexbox activity appcompat-resources glide
 play-services-base play-services-basement materialdatetimepicker material-calendarview facebook-login
 facebook-common facebook-share exoplayer-ui zxing-lite mixpanel-android lifecycle-runtime lifecycle-viewmodel
 savedstate play-services-maps firebase-messaging credentials core-common security-crypto af-android-sdk x
 payments-core stripe-core payments-model stripe-3ds2-android"

unpack_classes() { # aar, destination
  local aar=$1 dest=$2 tmp
  tmp=$(mktemp -d)
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$dest"
  done
  rm -rf "$tmp"
}

mkdir -p "$target/aar-classes" "$target/test-classes" "$target/aar-res"
# each AAR once (a stamp file per AAR), so that an added dependency is unpacked on the next build
mkdir -p "$target/aars/unpacked"
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  stamp="$target/aars/unpacked/$(basename "$aar")"
  [ -f "$stamp" ] && continue
  case "$aar" in
    */main/*) unpack_classes "$aar" "$target/aar-classes" ;;
    *) [ -f "$target/aars/main/$(basename "$aar")" ] || unpack_classes "$aar" "$target/test-classes" ;;
  esac
  touch "$stamp"
done
# target/classes starts from the AAR classes alone on every build: no class of an earlier build
# (say, of a file since excluded) can stand in for a source that is not compiled now.
rm -rf "$target/classes"
cp -r "$target/aar-classes" "$target/classes"

# Library resources, with the three aapt2-era forms that aapt v1 rejects rewritten.
res_args=()
lib_packages=""
for lib in $res_libs; do
  for aar in "$target"/aars/main/"$lib"-[0-9]*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aar-res/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
          -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]+" name="(android:[^"]+)"#<attr name="\1"#g' \
          -e 's#(<attr name="android:[^"]+")\s+format="[^"]+"#\1#g' {} +
        find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        # an attr listed twice in one declare-styleable (constraintlayout 2)
        find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -i -ne '
          %seen = () if /<declare-styleable/;
          if (/<attr name="([^"]+)"\s*\/>/) { next if $seen{$1}++ }
          print' {} +
      fi
    fi
    [ -d "$dir/res" ] || continue
    res_args+=(-S "$dir/res")
    pkg=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    lib_packages="$lib_packages $pkg"
  done
done

extra=$(echo $app_r_packages $lib_packages | tr ' ' '\n' | sort -u | paste -sd: -)
rdir="$target/generated-sources/r"
rm -rf "$rdir"; mkdir -p "$rdir" "$target/test-classes/com/android/tools"
apk="$target/aldano-resources.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" -J "$rdir" -F "$apk" --extra-packages "$extra"
# aapt writes every styleable's documentation into each R: drop the comments, keep the code.
find "$rdir" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.aldano.gui
EOF
