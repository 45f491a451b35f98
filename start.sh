#!/usr/bin/env bash
# Builds the game, starts the scorecard stand-in on localhost:8123 and opens the game in the
# MicroEmulator window. The record store is kept on disk, under ~/.microemulator.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
classpath=target/classes:$(cat target/classpath.txt)
java -cp "$classpath" ScorecardServer 8123 &
trap 'kill $!' EXIT
java -cp "$classpath" org.microemu.app.Main --rms file --resizableDevice 240 320 Carnival --propertiesjad carnival.jad
