#!/usr/bin/env python3
"""Rewrites the compiler exclude list in pom.xml from tools/excluded.txt (one path under src/main/java per line)."""
import re
lines = [l.strip() for l in open('tools/excluded.txt') if l.strip() and not l.startswith('#')]
pom = open('pom.xml').read()
body = ''.join(f'            <exclude>{l}</exclude>\n' for l in lines)
pom = re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1) + body + m.group(3), pom, count=1, flags=re.S)
open('pom.xml', 'w').write(pom)
