#!/usr/bin/env bash
# Run by build/libs (generate-resources): unpacks each AAR that Maven copied to target/aars, puts
# its classes (and its libs/*.jar) into target/classes, and keeps its res and manifest for aapt.
set -euo pipefail
cd "$(dirname "$0")/libs"
T=target
mkdir -p $T/classes
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
done
exit 0
