#!/usr/bin/env bash
# Device stand-in launcher (the gas-sensor hardware is not on these machines): links a
# pseudo-terminal at the given /dev name with socat, so the program lists and opens it like a
# serial port, and runs stubs/DeviceStandIn.java on its other end. socat ends with the stand-in.
# Usage: bash stubs/device-standin.sh /dev/ttyUSB9 [--sn N] [--type 2|5] [--channels N] [--gas CODE]
set -eu
port=${1:?usage: device-standin.sh /dev/ttyUSBn [stand-in options]}
shift
here=$(cd "$(dirname "$0")" && pwd)
exec socat pty,link="$port",rawer,echo=0 EXEC:"java $here/DeviceStandIn.java $*"
