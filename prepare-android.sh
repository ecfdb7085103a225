#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# wrote the resolved AAR files to target/aars-main.txt (compile/runtime) and
# target/aars-all.txt (incl. test scope), in Maven's dependency order.
#  1. unpack each AAR to target/aar/<name>/
#  2. copy its classes.jar (+ libs/*.jar) contents into target/classes, or target/test-classes
#     for test-only AARs: javac and surefire then see them without any class-path tricks
#  3. make its res/ digestible for Debian's aapt (aapt1, Android 10, framework API 29)
#  4. one aapt run over app res + all library res: R.java for the app package and for every
#     library package (same ids) and target/resources.ap_, which Robolectric loads
#     (found through target/test-classes/com/android/tools/test_config.properties)
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
APP_PKG=com.bradebex.vcesimulator
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target

# Where Robolectric (RobolectricTestRunner.loadBuildSystemApiProperties) finds the app
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
EOF

# Skip when nothing changed since the last run (AAR list, app res, manifest, this script).
stamp=$T/aar/.done
if [ -f $stamp ] && cmp -s $T/aars-all.txt $stamp && [ -f $T/resources.ap_ ] && [ -d $T/classes/androidx ] &&
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$0" -newer $stamp 2>/dev/null)" ]; then
  exit 0
fi

rm -rf $T/aar $T/generated-sources/aapt
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/aapt
tr ':' '\n' < $T/aars-main.txt | sed '/^$/d' > $T/aar/main.lst
tr ':' '\n' < $T/aars-all.txt  | sed '/^$/d' > $T/aar/all.lst

res_args=(-S src/main/res)          # app first: the first -S wins on duplicates
pkgs=()
while read -r aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  if grep -qxF "$aar" $T/aar/main.lst; then dest=$T/classes; else dest=$T/test-classes; fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  [ "$dest" = $T/classes ] || continue              # test-only AARs carry no resources we need
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then     # library code refers to <its package>.R
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < $T/aar/all.lst

# --- aapt1 vs. resources written for aapt2 -------------------------------------------------
# drop resource dirs for API 30+: they refer to framework resources API 29 doesn't have
find $T/aar/*/res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
find $T/aar/*/res -path '*/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
  {} +
# forward references "@id/x" to an id that is declared later ("@+id/x") in the same file
find $T/aar/*/res -name '*.xml' ! -path '*/values*' ! -path '*/raw*' -exec sed -i 's#"@id/#"@+id/#g' {} +
# <macro> (material >= 1.7): inline "@macro/x" and drop the definitions
if grep -rqs --include='*.xml' '<macro ' $T/aar; then
  python3 - $T/aar/*/res <<'PY'
import glob, re, sys
for res in sys.argv[1:]:
    files = glob.glob(res + '/*/*.xml')
    macros = {}
    for f in files:
        if '/values' in f:
            macros.update(re.findall(r'<macro name="([^"]+)">\s*(.*?)\s*</macro>', open(f).read(), re.S))
    for f in files if macros else []:
        t = s = open(f).read()
        t = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', t, flags=re.S)
        for _ in range(5):
            t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
        if t != s:
            open(f, 'w').write(t)
PY
fi
# android:lStar (API 31, declared by androidx.core >= 1.7): give aapt a stub "android"
# package that holds just that attr, under its real id
includes=(-I "$FRAMEWORK")
if grep -rqs --include='*.xml' 'name="android:lStar"' $T/aar; then
  mkdir -p $T/aar/fw-stub/res/values
  echo '<manifest package="android"/>' > $T/aar/fw-stub/AndroidManifest.xml
  echo '<resources><attr name="lStar" format="float"/>
        <public type="attr" name="lStar" id="0x01010647"/></resources>' \
    > $T/aar/fw-stub/res/values/values.xml
  aapt package -f -x -M $T/aar/fw-stub/AndroidManifest.xml -S $T/aar/fw-stub/res \
    -F $T/aar/fw-stub.apk
  includes+=(-I $T/aar/fw-stub.apk)
fi

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vxF "$APP_PKG" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${includes[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -J $T/generated-sources/aapt --extra-packages "$extra" \
  -F $T/resources.ap_ 2> >(grep -v 'ResourceType W' >&2)
cp $T/aars-all.txt $stamp
