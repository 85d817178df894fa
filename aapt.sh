#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# wrote the paths of every AAR in the dependency tree to target/aars.txt.
#  - unpacks each AAR to target/aar/<name>/ and puts its classes.jar (+ libs/*.jar) contents
#    into target/classes, where javac, kotlinc and Surefire all find them (META-INF is kept:
#    kotlinc needs the libraries' META-INF/*.kotlin_module to see top-level/extension functions)
#  - aapt over src/main/res + every AAR's res/ (first -S wins, so the app overrides libraries):
#    R.java for the manifest package, for the packages in $1 (colon separated) and for every
#    AAR package whose code uses R (non-empty R.txt) -> target/generated-sources/r,
#    and the binary resource apk target/resources.ap_ that Robolectric loads
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar"
res=(-S src/main/res)
[ -d src/main/assets ] && res+=(-A src/main/assets)
pkgs=${1:-}
mapfile -t aars < <(tr ':' '\n' < "$out/aars.txt")
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  d=$out/aar/$(basename "$aar" .aar)
  done_mark=$out/classes/META-INF/$(basename "$aar").unpacked  # gone when target/classes is
  if [ ! -e "$done_mark" ]; then
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out/classes" && jar xf "$j")
    done
    # aapt (v1) rejects format= on framework attrs re-declared in a declare-styleable,
    # and knows no <id name=".."/> shorthand (aapt2 accepts both)
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g; s/<id name=/<item type="id" name=/g' {} +
    mkdir -p "$out/classes/META-INF" && touch "$done_mark"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && res+=(-A "$d/assets")
  if [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="${pkgs:+$pkgs:}$p"
  fi
done
rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$pkgs" \
  -F "$out/resources.ap_"
