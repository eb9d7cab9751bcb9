#!/bin/bash
# Starts the app under Robolectric (StartApp): prints the screen it reaches and writes target/screen.png.
cd "$(dirname "$0")/.." && mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -E '^(START|TEXT)|ERROR|FAIL'
