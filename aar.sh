# Unpacks the AARs in target/aar into target/classes; aapt makes R for the app and them, and target/res.apk.
set -e
cd target
rm -rf gen x; mkdir -p classes gen x
S= P=
for a in aar/*.aar; do
  d=x/$(basename $a .aar)
  unzip -qo $a -d $d; rm $a
  unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  unzip -p $d/classes.jar | grep -aq "$(echo $p | tr . /)/R\\$" && P="$P:$p"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages ${P#:} -F res.apk
