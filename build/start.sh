#!/usr/bin/env bash
# Starts the app: builds it, starts the backend stand-in, launches MainActivity under Robolectric (the app's host here),
# prints the texts of the home screen and saves target/home.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  | sed -n '/== home screen ==/,/== saved/p'
