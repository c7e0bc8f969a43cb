#!/usr/bin/env python3
"""Dev tool (NOT part of the build): writes the flattened dependency list for pom.xml.

usage: lock.py seed-pom.xml families.json > closure.txt
       gen_deps.py pom.xml closure.txt      (pastes it between the BEGIN/END generated markers)

seed pom: the top-level deps (AARs with <type>aar</type>), a <!--MANAGED--> marker inside
<dependencyManagement><dependencies> and an <!--EXTRA--> marker inside <dependencies>.
Resolution is Gradle-like:
  * every (group, artifact) gets the highest version requested anywhere in the graph, or the
    version that families.json gives for its "group" or "group:artifact";
  * Kotlin-multiplatform root artifacts are replaced by the artifact that their Gradle module
    metadata (.module) gives an Android consumer (androidJvm variant, else jvm), e.g.
    io.insert-koin:koin-core -> koin-core-jvm (Maven alone would take the metadata-only jar).
It iterates `dependency:tree -Dverbose` (3.8.1 tree only *collects*: no jar/aar is downloaded, so
AAR poms that reference other AARs without <type>aar</type> do not fail) until stable, then
checks every artifact file exists (flipping aar<->jar when needed) and prints
g:a:v:type:scope lines. Nodes reachable only through org.robolectric:robolectric are left out:
declare Robolectric normally (its pom types its AARs)."""
import json, os, re, subprocess, sys

pom = sys.argv[1]
FAMILY = json.loads(open(sys.argv[2]).read()) if len(sys.argv) > 2 else {}
import tempfile
d = tempfile.mkdtemp(prefix='lock-')   # scratch poms/tree output
tmpl0 = open(pom).read()
M2 = os.path.expanduser('~/.m2/repository')
DEP_PLUGIN = 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1'
COORD = re.compile(r'([\w.\-]+):([\w.\-]+):(jar|aar|pom|bundle)(?::([\w.\-]+))?:([\w.\-\[\],()]+?):(compile|runtime|test|provided|system)')
pins = {}          # (g, a) -> version
extra = {}         # (g, a) -> (version, scope): Gradle-metadata substitution targets
subst_targets = {}
substituted = {}   # (g, a) -> version: KMP roots replaced (their own pom deps are cut off)


def log(*a):
    print(*a, file=sys.stderr)


def vkey(v):
    return [(0, int(p), '') if p.isdigit() else (-1, 0, p) for p in re.split(r'[.-]', v)]


def fam(g, a):
    return FAMILY.get(f'{g}:{a}') or FAMILY.get(g)


def mvn(pomfile, *args):
    return subprocess.run(['mvn', '-B', '-f', pomfile, *args], cwd=d, capture_output=True, text=True)


def render():
    X = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
    managed = dict(pins)
    for (g, a), v in substituted.items():
        managed.setdefault((g, a), v)
    m = ''.join(f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type>'
                f'{X if (g, a) in substituted else ""}</dependency>\n'
                for (g, a), v in sorted(managed.items()) for t in ('jar', 'aar'))
    e = ''.join(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><scope>{sc}</scope></dependency>\n'
                for (g, a), (v, sc) in sorted(extra.items()))
    return tmpl0.replace('<!--MANAGED-->', '<!--MANAGED-->\n' + m).replace('<!--EXTRA-->', '<!--EXTRA-->\n' + e)


def tree(verbose=True):
    open(os.path.join(d, 'pom.gen.xml'), 'w').write(render())
    args = [f'{DEP_PLUGIN}:tree', '-DoutputFile=tree.txt'] + (['-Dverbose'] if verbose else [])
    return mvn('pom.gen.xml', *args), os.path.join(d, 'tree.txt')


def pom_path(g, a, v, ext='pom'):
    return f'{M2}/{g.replace(".", "/")}/{a}/{v}/{a}-{v}.{ext}'


def fetch_modules(nodes, force=False):
    need = [(g, a, v) for g, a, v in nodes
            if (force or (os.path.exists(pom_path(g, a, v)) and 'published-with-gradle-metadata' in open(pom_path(g, a, v)).read()))
            and not os.path.exists(pom_path(g, a, v, 'module'))]
    if not need:
        return
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>module</type>'
                   f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
                   for g, a, v in need)
    open(os.path.join(d, 'pom.modules.xml'), 'w').write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
        '<artifactId>modules</artifactId><version>1</version><dependencies>' + deps + '</dependencies></project>')
    mvn('pom.modules.xml', f'{DEP_PLUGIN}:resolve', '-Dmaven.test.skip')


def gmm_target(g, a, v):
    """What Gradle gives an Android consumer of a KMP root: [(g, a, v), ...] or None.
    androidJvm (release) variant, else jvm; either `available-at` another module, or the variant's
    own dependencies (JetBrains redirect artifacts, e.g. org.jetbrains.compose.runtime:runtime ->
    androidx.compose.runtime:runtime)."""
    mf = pom_path(g, a, v, 'module')
    if not os.path.exists(mf):
        return None
    m = json.load(open(mf))
    for plat in ('androidJvm', 'jvm'):
        cands = [var for var in m.get('variants', [])
                 if var.get('attributes', {}).get('org.jetbrains.kotlin.platform.type') == plat
                 and var.get('attributes', {}).get('org.gradle.usage') in ('java-api', 'java-runtime')
                 and var.get('attributes', {}).get('com.android.build.api.attributes.BuildTypeAttr', 'release') != 'debug']
        cands.sort(key=lambda var: var['attributes'].get('org.gradle.usage') != 'java-runtime')
        for var in cands:
            if 'available-at' in var:
                t = var['available-at']
                return [(t['group'], t['module'], t['version'])]
            if var.get('files'):
                return None       # the root itself carries the classes for this platform
            out = []
            for dep in var.get('dependencies', []):
                ver = dep.get('version', {})
                vv = ver.get('strictly') or ver.get('requires') or ver.get('prefers')
                if vv:
                    out.append((dep['group'], dep['module'], vv))
            return out
    return None


done = set()
for outer in range(10):
    # 1. pin versions until the graph is stable
    for it in range(60):
        r, tf = tree()
        m = re.search(r'Could not resolve version conflict among \[(.*?)\] ->', r.stdout)
        changed = False
        if m:
            for path in m.group(1).split(', '):
                g, a, t, v = path.split(' -> ')[-1].split(':')[:4]
                v = fam(g, a) or v.strip('[]()').split(',')[0]
                if (g, a) not in pins or vkey(v) > vkey(pins[(g, a)]):
                    pins[(g, a)] = v
                    changed = True
            if not changed:
                log('stuck', m.group(0)); sys.exit(1)
            continue
        m = re.search(r'No versions available for ([\w.\-]+):([\w.\-]+):\w+:\[([\w.\-]+)\] within specified range', r.stdout)
        if m and (m.group(1), m.group(2)) not in pins:
            pins[(m.group(1), m.group(2))] = fam(m.group(1), m.group(2)) or m.group(3)
            continue
        if 'BUILD SUCCESS' not in r.stdout:
            log(r.stdout[-4000:]); sys.exit(1)
        want = {}
        for line in open(tf).read().splitlines()[1:]:
            mm = COORD.search(line)
            if not mm:
                continue
            key = (mm.group(1), mm.group(2))
            want.setdefault(key, set()).add(mm.group(5))
            for v in re.findall(r'(?:managed from|conflict with) ([\w.\-]+)', line):
                want[key].add(v)
        for (g, a), vs in want.items():
            best = fam(g, a) or max((x.strip('[]()').split(',')[0] for x in vs), key=vkey)
            if pins.get((g, a)) != best and ((g, a) not in pins or fam(g, a) or vkey(best) > vkey(pins[(g, a)])):
                pins[(g, a)] = best
                changed = True
        if not changed:
            break
    # 2. Gradle module metadata: KMP roots -> Android/JVM artifacts
    nodes = set()
    scope_of = {}
    for line in open(tf).read().splitlines()[1:]:
        mm = COORD.search(line)
        if mm:
            nodes.add((mm.group(1), mm.group(2), mm.group(5).strip('[]()').split(',')[0]))
            scope_of.setdefault((mm.group(1), mm.group(2)), mm.group(6))
    fetch_modules(nodes)
    new = False
    for g, a, v in sorted(nodes):
        if (g, a) in substituted:
            continue
        root = (g, a, v)
        mf = pom_path(g, a, v, 'module')
        if os.path.exists(mf):   # a platform sub-module (e.g. x-desktop): decide from its root component
            comp = json.load(open(mf)).get('component', {})
            if 'url' in comp:
                root = (comp['group'], comp['module'], comp['version'])
                if not os.path.exists(pom_path(*root, 'module')):
                    fetch_modules([root], force=True)
        targets = gmm_target(*root)
        if targets is None or any((t[0], t[1]) == (g, a) for t in targets):
            continue
        substituted[(g, a)] = v
        subst_targets[(g, a)] = [(t[0], t[1]) for t in targets]
        log(f'gradle metadata: {g}:{a}:{v} -> {targets}')
        for t in targets:
            if (t[0], t[1]) not in extra:
                sc = scope_of.get((g, a), 'compile')
                extra[(t[0], t[1])] = (t[2], 'test' if sc == 'test' else 'compile')
                new = True
    if not new and not any(k not in done for k in substituted):
        break
    done = set(substituted)
log('stable:', len(pins), 'pins,', len(extra), 'substitutions')

# 3. flattened output (non-verbose tree = included nodes only)
r, tf = tree(verbose=False)
seen = {}
robo_depth = None
for line in open(tf).read().splitlines()[1:]:
    depth = len(re.match(r'^[ |+\\-]*', line).group(0)) // 3
    if robo_depth is not None and depth > robo_depth:
        continue
    robo_depth = None
    g, a, t, cl, v, sc = COORD.search(line).groups()
    if g == 'org.robolectric' and a == 'robolectric':
        robo_depth = depth
        continue
    pk = re.search(r'<packaging>(\w+)</packaging>', open(pom_path(g, a, v)).read()) if os.path.exists(pom_path(g, a, v)) else None
    if pk and pk.group(1) == 'pom':
        continue
    if (g, a) in substituted:
        continue
    if t == 'jar' and pk and pk.group(1) == 'aar':
        t = 'aar'
    if (g, a) in seen:
        if seen[(g, a)][4] != 'compile' and sc == 'compile':
            seen[(g, a)] = (g, a, v, t, sc)
        continue
    seen[(g, a)] = (g, a, v, t, sc)

# 4. every artifact file must exist: flip aar<->jar, else drop
flat = {k: list(x) for k, x in seen.items()}
tried = set()
for it in range(30):
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type><scope>{sc}</scope>'
                   f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
                   for g, a, v, t, sc in flat.values())
    open(os.path.join(d, 'pom.flat.xml'), 'w').write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
        '<artifactId>flat</artifactId><version>1</version><dependencies>' + deps + '</dependencies></project>')
    r = mvn('pom.flat.xml', f'{DEP_PLUGIN}:resolve')
    if 'BUILD SUCCESS' in r.stdout:
        break
    m = re.search(r'The following artifacts could not be resolved: (.*?): Could not', r.stdout) or re.search(r'Could not find artifact ([^ ]+) in', r.stdout)
    if not m:
        log(r.stdout[-3000:]); sys.exit(1)
    for c in m.group(1).split(', '):
        g, a, t, v = c.split(':')[:4]
        e = flat[(g, a)]
        other = 'jar' if t == 'aar' else 'aar'
        if (g, a, other) in tried:
            log('drop (no file):', g, a, v); del flat[(g, a)]
        else:
            tried.add((g, a, t)); e[3] = other
            log('flip', g, a, v, '->', other)
# 5. order: dependents before their dependencies (topological, from the verbose tree's edges, with KMP
#    roots replaced by their targets), so AndroidPrep's aapt -S order lets a library override its deps
r, tf = tree(verbose=True)
edges, first, stack = {}, {}, []
for line in open(tf).read().splitlines()[1:]:
    mm = COORD.search(line)
    if not mm:
        continue
    depth = len(re.match(r'^[ |+\\-]*', line).group(0)) // 3
    node = (mm.group(1), mm.group(2))
    del stack[depth:]
    first.setdefault(node, len(first))
    if stack:
        edges.setdefault(stack[-1], set()).add(node)
    stack.append(node)
indeg = {k: 0 for k in flat}
succ = {k: set() for k in flat}
def targets_of(n, depth=0):
    if n in subst_targets and depth < 5:
        return [x for t in subst_targets[n] for x in targets_of(t, depth + 1)]
    return [n]
for par, kids in edges.items():
    for kid0 in kids:
        for kid in targets_of(kid0):
            if par in flat and kid in flat and par != kid and kid not in succ[par]:
                succ[par].add(kid); indeg[kid] += 1
import heapq
heap = [(first.get(k, 10**6), k) for k in flat if indeg[k] == 0]
heapq.heapify(heap)
order, done_set = [], set()
while len(order) < len(flat):
    if not heap:   # a cycle (AndroidX poms have some): break it at the earliest-seen remaining node
        k = min((x for x in flat if x not in done_set), key=lambda x: (indeg[x], first.get(x, 10**6)))
        indeg[k] = 0
        heapq.heappush(heap, (first.get(k, 10**6), k))
    _, k = heapq.heappop(heap)
    if k in done_set:
        continue
    order.append(k); done_set.add(k)
    for s in succ[k]:
        indeg[s] -= 1
        if indeg[s] == 0 and s not in done_set:
            heapq.heappush(heap, (first.get(s, 10**6), s))
for k in order:
    g, a, v, t, sc = flat[k]
    print(f'{g}:{a}:{v}:{t}:{sc}')
