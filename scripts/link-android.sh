#!/usr/bin/env bash
# Run by the build (pom.xml) in target/: unpacks the AARs that dependency:copy-dependencies left in
# aars/, puts their classes into classes/ (Maven puts no AAR on a class path), and links the app's
# res/ with the AARs' res/ through Debian's aapt into R classes and the resource APK for Robolectric.
# Arguments: project dir, framework-res.apk, R source dir.
set -e
base=$1; framework=$2; rsrc=$3
rm -rf aar "$rsrc"; mkdir -p aar classes "$rsrc"
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
  done
done
# aapt v1 wants ids as <item type="id">, no format on the framework's own attributes, and ids that
# a layout names before it declares them as @+id.
find aar -path '*/res/values*/*.xml' -exec sed -i -E \
  -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find aar -path '*/res/layout*/*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
res=(-S "$base/src/main/res")
pkgs=androidx.media:cn.zenrevik.kwmusiccar
for d in aar/*; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs=$pkgs:$p; fi
done
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$rsrc" --extra-packages "$pkgs" -F app.apk
