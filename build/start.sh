#!/usr/bin/env bash
# The app's start under Robolectric (see README): servers on loopback, then the launcher.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/setup.sh
mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
