#!/usr/bin/env bash
# Run by build/app (generate-sources):
#  1. links src/main/res with each AAR's res through Debian's aapt, writing every R class the code
#     names and the resource apk Robolectric loads,
#  2. copies src/main/java to target/src-main without the files listed in build/kept-out.txt.
set -euo pipefail
cd "$(dirname "$0")/app"
T=target
ROOT=../..
AARS=../libs/target/aars
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.norrator.icam365
# R packages the sources import, write out in full, or use from their own package.
R_PACKAGES="com.brirolin.base.ui.design.featured com.brirolin.core.trouble.shooting
com.brirolin.feature.development.toolkit com.brirolin.feature.device.binding
com.brirolin.module.device.call com.brirolin.module.device.lock
com.brirolin.module.device.type.doorbell com.brirolin.module.log com.brirolin.module.qrcode.biz
com.brirolin.module.qrcode.mainland com.brirolin.module.share com.brirolin.module.upgrade
com.ixdevex.icam.core.widget com.ixdevex.icam.data.common com.ixdevex.icam.data.devicerecording
com.ixdevex.icam.feat.advert_oblatix com.ixdevex.icam.feat.advert_topon
com.ixdevex.icam.feat.device_feed com.ixdevex.icam.feat.device_setting
com.ixdevex.icam.feat.devicerecording com.ixdevex.icam.feat.launch com.module.appcommon
com.module.commonui com.oblatix.adsdk com.open.ad com.tg.app com.tg.appcommon.android com.tg.car
com.tg.gdmap com.tg.lamp com.tg.login com.tg.loginex com.tg.map com.tg.message com.tg.wxapi
com.welveto.custom"

rm -rf $T/aar-res
mkdir -p $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
packages=($R_PACKAGES)
for aar in $AARS/*.aar; do
  name=$(basename "$aar" .aar); d=$AARS/$name
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$T/aar-res/$name"
    # aapt v1 takes ids in values files only as <item type="id"/>
    { grep -rlZ '<id name=' "$T/aar-res/$name" --include='*.xml' || true; } | xargs -0 -r sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g'
    # nor a format on a platform attribute, nor a forward @id reference in a layout
    find "$T/aar-res/$name" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
    find "$T/aar-res/$name" -name '*.xml' -path '*/layout*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
    res_args+=(-S "$T/aar-res/$name")
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && packages+=("$p")
done
assets=()
[ -d $ROOT/src/main/assets ] && assets=(-A $ROOT/src/main/assets)
rm -rf $T/generated-sources/r/*
aapt package -f -m -M $ROOT/src/main/AndroidManifest.xml -S $ROOT/src/main/res "${res_args[@]}" "${assets[@]}" \
  --auto-add-overlay -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_
# One resource table serves every package: the app's R holds it all, and each other package's R
# inherits its fields (what aapt's --extra-packages would copy in full, over 200 MB of source).
APP_R=$T/generated-sources/r/${APP_PACKAGE//.//}/R.java
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$APP_R"
kinds=$(grep -o 'public static class [a-z]* {' "$APP_R" | awk '{print $4}')
for p in $(printf '%s\n' "${packages[@]}" | sort -u | grep -vx "$APP_PACKAGE"); do
  mkdir -p "$T/generated-sources/r/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "    public static final class $k extends $APP_PACKAGE.R.$k {}"; done
    echo "}"; } > "$T/generated-sources/r/${p//.//}/R.java"
done

# Robolectric reads the linked resources through this file on the test class path.
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(realpath $ROOT/src/main/AndroidManifest.xml)
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
for aar in $T/test-aars/*.aar; do unzip -p "$aar" classes.jar > $T/test-aars/classes.jar && unzip -qo $T/test-aars/classes.jar -d $T/test-classes; done

rm -rf $T/src-main
cp -r $ROOT/src/main/java $T/src-main
{ grep -vE '^\s*(#|$)' ../kept-out.txt || true; } | awk '{print $1}' | (cd $T/src-main && xargs -r rm -f)
