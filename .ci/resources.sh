#!/bin/sh
# Called by pom.xml in generate-sources: unpacks the AARs, puts their classes on the class path,
# and makes R and the resource APK with Debian's aapt (Robolectric reads them through
# com/android/tools/test_config.properties on the test class path).
set -e
FRAMEWORK="$1"
T=target
ROUT=${2:-$T/generated-sources/r} # .ci/compile-all makes R in a folder of its own, with no APK
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $ROUT
jar() { unzip -q -o "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; } # 11: nothing but META-INF
unpack() { # $1 = folder of AARs, $2 = class output
  for a in "$1"/*.aar; do
    if [ "$1" != $T/aars ] && [ -e $T/aars/$(basename "$a") ]; then continue; fi
    d=$T/aar/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -q -o "$a" -d "$d"; fi
    if [ -f "$d/classes.jar" ]; then jar "$d/classes.jar" "$2"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then jar "$j" "$2"; fi; done
  done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes
RES="-S src/main/res ${EXTRA_RES:-}"
PKGS=""
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && PKGS="$PKGS${PKGS:+:}$p"
done
PKGS="$PKGS:com.chad.library:com.darsh.multipleimageselect" # library R classes the code names, over the resources res/ holds for them
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -I "$FRAMEWORK" -M src/main/AndroidManifest.xml $RES $ASSETS \
  --extra-packages "$PKGS" -J $ROUT ${2:+--output-text-symbols $ROUT} ${2:--F $T/resources.ap_}
[ -n "$2" ] && exit 0
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=cn.telvato.sknews
P
