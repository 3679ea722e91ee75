#!/usr/bin/env bash
# Starts the stand-ins and the mail server, opens the app's launcher activity (Login) under Robolectric,
# and writes a screenshot of it to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
