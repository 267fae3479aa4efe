#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) from the project folder, with framework-res.apk as $1.
# Unpacks the AARs that Maven copied into target/aars (their classes into target/classes), links the
# app's and the libraries' resources with Debian's aapt, compiles the R classes, and builds the
# view-synthetics compiler plugin that serves the kotlinx.android.synthetic imports.
set -euo pipefail
FRAMEWORK_RES=$1
T=target
CLASSES=$T/classes
mkdir -p $CLASSES $T/aar-unpacked $T/android $T/generated-sources/r $T/synthetics/META-INF/services
res_args=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip exits 11 when a jar has no META-INF to leave out
            if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d $CLASSES || [ $? -eq 11 ]; fi
        done
    fi
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
cp src/main/AndroidManifest.xml $T/android/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK_RES" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $T/generated-sources/r -F $T/android/resources.ap_
javac -nowarn -d $CLASSES $(find $T/generated-sources/r -name '*.java')

P=$T/plugin-deps
javac -nowarn -cp $P/kotlin-android-extensions.jar:$P/kotlin-compiler-embeddable.jar:$P/kotlin-stdlib.jar \
    -d $T/synthetics build/ViewSyntheticsRegistrar.java
cp $P/kotlin-android-extensions.jar $P/android-synthetics.jar
echo ViewSyntheticsRegistrar > $T/synthetics/META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar
(cd $T/synthetics && jar uf ../plugin-deps/android-synthetics.jar .)
