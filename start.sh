#!/usr/bin/env bash
# The start: builds the app, then runs it under Robolectric as its host (host.Start) with the
# replacement server and the device stand-ins on loopback. Type commands on standard input (the
# README's "The start" lists them: click, type, submit, press, release, hold, longclick, drag, pull,
# allow, deny, wifi, mobile, home, endtask, launch, notification, scan, back, wait, shot, device, quit).
set -euo pipefail
cd "$(dirname "$0")"
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx3g}"
cp_file="$PWD/build/app/target/start.classpath"
mvn -q -B -pl build/app -am test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$cp_file" >&2 </dev/null
exec java -Xmx3g --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
  -cp "build/app/target/test-classes:build/app/target/classes:$(cat "$cp_file")" host.Start "$@"
