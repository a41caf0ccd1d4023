#!/usr/bin/env python3
"""Writes the stable-ids file of aapt2 that keeps the resource ids the code holds as numbers (the id tables
below) at their values, for the resources that a first link pass found (its --emit-ids file; the tables
name them as R fields, with '_' for '.'). Where tables disagree on a name or an id, the first table wins.
Usage: public_ids.py ids-of-first-pass out-file"""
import re, sys

TABLES = [
    "src/main/java/com/zoho/crm/analyticslibrary/ResourceIds.java",
    "src/main/java/com/zoho/crm/analyticsstudio/ResourceIds.java",
    "src/main/java/com/zoho/crm/besttimeanalytics/AppResourceIds.java",
    "src/main/java/com/zoho/crm/ziaprediction/ZiaPredictionResources.java",
]
names = {}
for line in open(sys.argv[1]):
    full = line.split(" = ")[0]
    package, res = full.split(":", 1)
    kind, name = res.split("/", 1)
    names[(kind, name.replace(".", "_"))] = full
by_name, by_id, type_byte = {}, {}, {}
for table in TABLES:
    kind = None
    for line in open(table):
        m = re.match(r"\s*public (?:final )?(?:static )?(?:final )?class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static int (\w+) = (-?(?:0x[0-9a-fA-F]+|\d+));", line)
        if not m or kind in (None, "styleable"):
            continue
        value = int(m.group(2), 0)
        key = (kind, m.group(1))
        if key not in names or key in by_name or value in by_id or type_byte.setdefault(kind, value >> 16) != value >> 16:
            continue
        by_name[key] = value
        by_id[value] = key
with open(sys.argv[2], "w") as out:
    for key, value in sorted(by_name.items(), key=lambda kv: kv[1]):
        out.write(f"{names[key]} = 0x{value:08x}\n")
