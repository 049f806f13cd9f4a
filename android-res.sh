#!/bin/sh
# Run by Maven: puts the AARs' classes in target/classes, makes R with aapt, and tells Robolectric
# where the manifest and resources are.
set -e
cd "$(dirname "$0")"
D=target/dependency C=target/classes S= P=com.brivono.palm
mkdir -p $C/com/android/tools target/r
for a in $D/*.aar; do
  n=${a%.aar}; rm -rf $n; unzip -qo $a -d $n
  [ ! -f $n/classes.jar ] || unzip -qo $n/classes.jar -d $C
  [ ! -d $n/res ] || S="$S -S $n/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml | head -1)
done
sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' $D/*/res/values*/*.xml
aapt p -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -M src/main/AndroidManifest.xml \
  -S src/main/res $S --extra-packages $P -J target/r -F target/app.ap_
javac -nowarn -d $C $(find target/r -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/app.ap_" \
  > $C/com/android/tools/test_config.properties
