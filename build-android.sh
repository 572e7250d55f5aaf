#!/bin/bash
# Run by Maven (antrun, generate-sources): unpacks the AARs, puts their classes into target/classes
# (Robolectric's test-only AARs into target/test-classes), and runs aapt v1 over the app's and the
# libraries' resources, giving the R classes and target/resources.ap_ that Robolectric loads.
# Args: <target dir> <aapt binary> <framework-res.apk>
set -euo pipefail
T="$1"; AAPT="${2:-aapt}"; FW="${3:-/usr/share/android-framework-res/framework-res.apk}"
# The app ships its own androidx/cardview/R.java (fixed ids), so no R is generated for that package.
APP_PKG_EXCLUDE="androidx.cardview"

rm -rf "$T/aars" "$T/generated-sources/aapt"
mkdir -p "$T/aars/main" "$T/aars/test" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"

unpack() { # $1 = main|test, $2 = classes output dir
  for f in "$T/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d="$T/aars/$1/$n"
    # the test-scope copy also holds the main AARs: only take the test-only ones
    if [ "$1" = test ] && [ -e "$T/aar-files/main/$n.aar" ]; then continue; fi
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qq -o "$d/classes.jar" -d "$2"; fi
    if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qq -o "$j" -d "$2"; done; fi
  done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

RES_ARGS=(-S src/main/res)
PKGS=()
for d in "$T"/aars/main/*; do
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG_EXCLUDE" ]; then PKGS+=("$p"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

# Assets are not given to aapt (-A): aapt v1 rejects non-ASCII file names such as Fonts/Sülüs.ttf.
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" \
  -I "$FW" -J "$T/generated-sources/aapt" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
# The assets are added stored, with the JDK's jar tool, which reads non-ASCII names right only
# in a UTF-8 locale.
LC_ALL=C.UTF-8 "${JAR:-jar}" --update --file "$T/resources.ap_" --no-manifest -0 -C src/main assets
