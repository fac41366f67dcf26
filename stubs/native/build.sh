#!/bin/sh
# Builds the stand-in for the Windows MAPI library: target/native/libJNIMapi32.so from
# stubs/native/JNIMapi32.c (run the JVM with -Djava.library.path=target/native).
set -e
cd "$(dirname "$0")/../.."
JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o target/native/libJNIMapi32.so stubs/native/JNIMapi32.c
