#!/bin/sh
# The start: builds, then boots the app under Robolectric and plays the Dart side from the file
# given as the first argument, or from standard input. See README.md for the commands.
set -e
if [ $# -gt 0 ]; then set -- "$(cd "$(dirname "$1")" && pwd)/$(basename "$1")"; fi
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/start.classpath)" host.Start "$@"
