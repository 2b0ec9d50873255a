#!/usr/bin/env bash
# Starts the stand-in server (stubs/java/cardzserver) on 127.0.0.1 and CardzCreatorMIDlet in MicroEmulator from the JAD,
# in a window (under Xvfb when there is no display). The app reaches the server through the JVM's HTTP proxy setting.
# Settings (environment): CARDZ_PORT (server port, default 8765), CARDZ_HOME (folder for the server's state, the outbox,
# the contacts file and the camera image; default ./run), EMU_MAIN (org.microemu.app.Main, or org.microemu.app.Headless),
# EMU_OPTS (more options for the emulator's JVM), EMU_SIZE (the phone's screen, default "240 400": the card view is
# 216x288 with the title and soft-key bars around it).
set -euo pipefail
cd "$(dirname "$0")"
PORT=${CARDZ_PORT:-8765}
HOME_DIR=${CARDZ_HOME:-$PWD/run}
mkdir -p "$HOME_DIR"
[ -f target/cardz-creator-1.0.jar ] || mvn -B -q -DskipTests package
[ -f target/emulator.classpath ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/emulator.classpath
cp src/main/jad/CardzCreator.jad target/
STUBS=target/cardz-creator-1.0-stubs.jar
java -cp "$STUBS" -Dcardz.themes=stubs/server-themes -Dcardz.data="$HOME_DIR/server" cardzserver.CardzServer "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
EMU=(java ${EMU_OPTS:-} -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT"
     -Dcardz.outbox="$HOME_DIR/outbox" -Dcardz.contacts="$HOME_DIR/contacts.txt" -Dcardz.camera="$HOME_DIR/camera.jpg"
     -Dfileconn.dir.photos=file:///c/pictures/
     -cp "$STUBS:$(cat target/emulator.classpath)" "${EMU_MAIN:-org.microemu.app.Main}" --resizableDevice ${EMU_SIZE:-240 400} --appclasspath target/cardz-creator-1.0.jar
     --propertiesjad target/CardzCreator.jad com.zenrelia.mobile.main.CardzCreatorMIDlet)
if [ -z "${DISPLAY:-}" ] && [ "${EMU_MAIN:-}" != org.microemu.app.Headless ]; then
    xvfb-run -a "${EMU[@]}"
else
    "${EMU[@]}"
fi
