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
app_r_packages="res resources com.aldano.component.basiclib zenrira app.res com.quamera.nofsdk
 app.reservation config com.aldano.bradetia app.config resource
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
    case $name in *-28.0.0) continue ;; esac # support 28: see below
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
mkdir -p "$target/test-classes/com/android/tools"
apk="$target/aldano-resources.ap_"
run_aapt() { # extra aapt arguments
  rm -rf "$rdir"; mkdir -p "$rdir" "$target/r-txt"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "$@" \
    -A "$base/src/main/assets" --output-text-symbols "$target/r-txt" \
    -I "$framework" -J "$rdir" -F "$apk" --extra-packages "$extra"
}
# Support library 28 (the old screens in com.aldano.gui): its resources are AndroidX's under the same
# names, but for a few that AndroidX renamed or dropped. Those alone (found by a first aapt pass, once)
# go into target/aar-res/support-28; each android.support package's R is then written from the
# library's R.txt with the app's values, as the Android Gradle plugin does.
support="$target/aar-res/support-28"
if [ ! -d "$support/res" ]; then
  run_aapt
  python3 - "$target" <<'PY'
import glob, os, re, sys, zipfile, xml.etree.ElementTree as ET
target = sys.argv[1]
have = set(tuple(line.split()[1:3]) for line in open(target + '/r-txt/R.txt'))
out = target + '/aar-res/support-28/res'
kinds = {'declare-styleable': 'styleable', 'string-array': 'array', 'integer-array': 'array'}
known = 'anim animator array attr bool color dimen drawable font fraction integer layout plurals string style styleable'
values = {'values': [ET.Element('item', type='id', name=n) for n in sorted(set(
    line.split()[2] for aar in glob.glob(target + '/aars/main/*-28.0.0.aar') if 'R.txt' in zipfile.ZipFile(aar).namelist()
    for line in zipfile.ZipFile(aar).read('R.txt').decode().splitlines()
    if line.split()[1] == 'id' and ('id', line.split()[2]) not in have))]}
files = [(zipfile.ZipFile(aar), n) for aar in sorted(glob.glob(target + '/aars/main/*-28.0.0.aar'))
         for n in zipfile.ZipFile(aar).namelist() if re.match(r'res/[^/]+/[^/]+$', n)]
# A layout that names support widgets stands beside AndroidX's of the same name as <name>_support28.
renamed = set(n.split('/')[2][:-4] for z, n in files if n.startswith('res/layout') and b'android.support.' in z.read(n))
for z, n in files:
    parts = n.split('/')
    kind = parts[1].split('-')[0]
    name = parts[2].split('.')[0]
    if kind != 'values':
        if name in renamed and kind == 'layout' or (kind, name) not in have:
            os.makedirs(out + '/' + parts[1], exist_ok=True)
            data = z.read(n)
            if kind == 'layout':
                data = re.sub(rb'"@layout/(\w+)"', lambda m: b'"@layout/%s_support28"' % m[1]
                              if m[1].decode() in renamed else m[0], data.replace(b'"@id/', b'"@+id/'))
                name += '_support28' if name in renamed else ''
            open(out + '/' + parts[1] + '/' + name + parts[2][len(parts[2].split('.')[0]):], 'wb').write(data)
        continue
    for e in ET.fromstring(z.read(n)):
        kind = e.get('type') if e.tag == 'item' else kinds.get(e.tag, e.tag)
        if kind not in known.split() or (kind, e.get('name', '').replace('.', '_')) in have:
            continue
        if e.tag == 'declare-styleable':  # its attrs that are defined already are only named
            for a in e.findall('attr'):
                if a.get('name').startswith('android:') or ('attr', a.get('name')) in have:
                    a.attrib.pop('format', None); a[:] = []
        values.setdefault(parts[1], []).append(e)
for d, elements in values.items():
    os.makedirs(out + '/' + d, exist_ok=True)
    root = ET.Element('resources'); root.extend(elements)
    ET.ElementTree(root).write(out + '/' + d + '/support-28.xml', encoding='utf-8', xml_declaration=True)
PY
fi
run_aapt -S "$support/res"
python3 - "$target" <<'PY'
import glob, os, re, sys, zipfile
target = sys.argv[1]
app = {(l.split()[1], l.split()[2]): (l.split()[0], l.split(None, 3)[3].strip()) for l in open(target + '/r-txt/R.txt')}
packages = {}
for aar in glob.glob(target + '/aars/main/*-28.0.0.aar'):
    z = zipfile.ZipFile(aar)
    package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode())[1]
    if package.startswith('android.support.') and 'R.txt' in z.namelist():
        for line in z.read('R.txt').decode().splitlines():
            key = tuple(line.split()[1:3])
            key = (key[0], key[1] + '_support28') if (key[0], key[1] + '_support28') in app else key
            if key in app:
                packages.setdefault(package, {}).setdefault(key[0], {})[line.split()[2]] = app[key]
for package, kinds in packages.items():
    java = 'package %s;\n\npublic final class R {\n' % package
    for kind, fields in sorted(kinds.items()):
        java += '  public static final class %s {\n' % kind + ''.join(
            '    public static final %s %s = %s;\n' % (t, name, value) for name, (t, value) in sorted(fields.items())) + '  }\n'
    path = target + '/generated-sources/r/' + package.replace('.', '/')
    os.makedirs(path, exist_ok=True)
    open(path + '/R.java', 'w').write(java + '}\n')
PY
# aapt writes every styleable's documentation into each R: drop the comments, keep the code.
find "$rdir" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.aldano.gui
EOF
