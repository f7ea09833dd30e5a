#!/usr/bin/env bash
# Starts the backend stand-in (stubs/backend) alone on 127.0.0.1:PORT (default 8080); Ctrl-C stops it.
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/setup.sh
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -cp "app/target/test-classes:app/target/classes:$(cat app/target/classpath.txt)" stubs.backend.BackendStubKt "${1:-8080}"
