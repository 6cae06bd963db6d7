#!/usr/bin/env bash
# Stand-in for a sound card: PulseAudio with its null sink takes the audio in real time,
# and Java Sound reaches it through ALSA's "default" device (package libasound2-plugins).
# Started only when no PulseAudio runs yet.
pulseaudio --check 2>/dev/null || pulseaudio -D --exit-idle-time=-1 -n \
	--load=module-null-sink --load=module-native-protocol-unix
