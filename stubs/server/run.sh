#!/usr/bin/env bash
# Stands in for the app's server: builds the stand-in backend into target/server and starts it on
# 127.0.0.1 (port: first argument, default 18089). Its work copy of the data is target/server-work.
set -euo pipefail
cd "$(dirname "$0")/../.."
repo="${HOME}/.m2/repository"
gson="${repo}/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar"
sqlite="$(ls "${repo}"/org/xerial/sqlite-jdbc/*/sqlite-jdbc-*.jar 2>/dev/null | grep -v sources | sort -V | tail -n 1 || true)"
if [ -z "${sqlite}" ] && [ -f /usr/share/java/sqlite-jdbc.jar ]; then sqlite=/usr/share/java/sqlite-jdbc.jar; fi
if [ ! -f "${gson}" ]; then mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.5 >/dev/null; fi
if [ -z "${sqlite}" ]; then
  mvn -q dependency:get -Dartifact=org.xerial:sqlite-jdbc:3.54.1.0 >/dev/null
  sqlite="${repo}/org/xerial/sqlite-jdbc/3.54.1.0/sqlite-jdbc-3.54.1.0.jar"
fi
mkdir -p target/server
javac -nowarn -encoding UTF-8 -d target/server -cp "${gson}:${sqlite}" stubs/server/java/standin/server/*.java
exec java -cp "target/server:${gson}:${sqlite}" standin.server.BackendServer "${1:-18089}" stubs/server/data
