#!/bin/sh
# Starts DorraNia as the phone does: the MIDlet of the JAD, lock_gprs, with the JAD's properties in
# MicroEmulator's window (an X display is needed). Its connections go through Java's http proxy
# settings to the servers' stand-in of stubs/standin, started here on this machine.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
PORT=${PORT:-8642}
java -cp "$CP" standin.StandInServer "$PORT" &
SERVERS=$!
trap 'kill $SERVERS' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" org.microemu.app.Main \
    --appclassloader system --propertiesjad DorraNia.jad DorraNia.lock_gprs
