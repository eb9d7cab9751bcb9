#!/usr/bin/env python3
"""Compiles the first-commit sources with javac outside Maven.

  python3 tools/check.py errors OUT   all sources at once, every error to OUT (nothing is changed)
  python3 tools/check.py excludes     finds the files that compile together and writes tools/excluded.txt

Needs `mvn -B -q generate-sources` once (AAR classes in target/classes, R in target/generated-sources/r).
"""
import os, re, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
CP_FILE = 'target/classpath.txt'
if not os.path.exists(CP_FILE):
    subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + CP_FILE], check=True)
cp = ['target/classes'] + [p for p in open(CP_FILE).read().strip().split(':') if p.endswith('.jar')]
sources = subprocess.run("find src/main/java stubs/java target/generated-sources/r -name '*.java'", shell=True,
                         capture_output=True, text=True).stdout.split()
sources = [f for f in sources if not re.search(r'\.\d+\.java$', f)]


def javac(files, out):
    with tempfile.NamedTemporaryFile('w', suffix='.txt', delete=False) as lst:
        lst.write('\n'.join(files))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-encoding', 'UTF-8',
                        '-XDshould-stop.ifError=FLOW', '-d', out, '-cp', ':'.join(cp), '@' + lst.name],
                       capture_output=True, text=True)
    return r.stderr


out = tempfile.mkdtemp()
if sys.argv[1] == 'errors':
    open(sys.argv[2], 'w').write(javac(sources, out))
    sys.exit(0)
kept_out = [l.strip() for l in open('tools/kept-out.txt') if l.strip() and not l.startswith('#')]
excluded = set('src/main/java/' + f for f in kept_out)
while True:
    files = [f for f in sources if f not in excluded]
    bad = set(re.findall(r'^(\S+\.java):\d+: error', javac(files, out), re.M)) - excluded
    if not bad:
        break
    excluded |= bad
pieces = [f for f in subprocess.run("find src/main/java -name '*.java'", shell=True, capture_output=True,
                                    text=True).stdout.split() if re.search(r'\.\d+\.java$', f)]
names = sorted(re.sub(r'^(src/main/java|stubs/java)/', '', f) for f in excluded | set(pieces) if f.startswith(('src/main/java/', 'stubs/java/')))
open('tools/excluded.txt', 'w').write('\n'.join(names) + '\n')
print(len(names), 'files left out; stand-ins among them:', sorted(f for f in excluded if f.startswith('stubs/')))
