#!/usr/bin/env bash
# Starts the app as README.md says: the drama server from stubs/ on this machine (port 8080, the
# port in AppConfig.appUrl), then SimpleTabsActivity in Robolectric (StartApp); then stops the
# server. The screen is saved to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/test-classes:target/classes:target/test-libs:$(cat target/classpath.txt)"
java -cp "$cp" dramaserver.DramaServer 8080 stubs &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/localhost/8080) 2>/dev/null; do sleep 0.2; done
java -Drobolectric.usePreinstrumentedJars=false -cp "$cp" com.syrevan.asiandrama.StartApp
