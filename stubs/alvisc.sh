#!/bin/sh
# Stand-in for alvisc, the Alvis compiler, which cannot be had here.
#   alvisc.sh [-o OUT] -sim MODEL   reads the .alvis file that the editor saved and writes OUT (MODEL
#                                   with .hs for .alvis when -o is missing): a Haskell simulation
#                                   program, alvisc-simulation.hs filled with the model.
#   alvisc.sh -a                    module generation: these programs need no separate module.
# Debian's python3 starts faster than a wrapper on PATH: CompileAction reads only what is printed
# within 400 ms.
PYTHON=/usr/bin/python3
[ -x "$PYTHON" ] || PYTHON=python3
exec "$PYTHON" - "$(dirname "$0")/alvisc-simulation.hs" "$@" <<'PYTHON'
import json
import re
import sys
import xml.etree.ElementTree as ET

template, args = sys.argv[1], sys.argv[2:]
if "-a" in args:
    print("alvisc.sh: the simulation programs need no separate module")
    sys.exit(0)
if "-sim" not in args or args.index("-sim") + 1 >= len(args):
    sys.exit("usage: alvisc.sh [-o OUT] -sim MODEL | -a")
model = args[args.index("-sim") + 1]
out = args[args.index("-o") + 1] if "-o" in args else re.sub(r"\.alvis$", "", model) + ".hs"


def hs(text):
    """A Haskell string literal."""
    return json.dumps(text, ensure_ascii=False)


try:
    root = ET.parse(model).getroot()
    if root.tag != "alvis":
        raise ValueError("the root element is <%s>, not <alvis>" % root.tag)
    agents = ["(%s, %s, %s, [%s])" % (hs(a.attrib["name"]), a.get("active") == "true", a.get("running") == "true",
                                      ", ".join(hs(p.attrib["name"]) for p in a.iter("port")))
              for a in root.iter("agent")]
    connections = ["((%s, %s), (%s, %s))" % tuple(hs(c.attrib[k]) for k in ("agent1", "port1", "agent2", "port2"))
                   for c in root.iter("connection")]
except (OSError, ET.ParseError, KeyError, ValueError) as e:
    sys.exit("alvisc.sh: cannot read %s: %s" % (model, e))

with open(template, encoding="utf-8") as f:
    program = f.read().replace("{- MODEL -}", "agents = [%s]\nconnections = [%s]" % (", ".join(agents), ", ".join(connections)))
with open(out, "w", encoding="utf-8") as f:
    f.write(program)
print("alvisc.sh: read %s (%d agents, %d connections), wrote %s" % (model, len(agents), len(connections), out))
PYTHON
