#!/usr/bin/env python3
"""Exclude-list tool (run from the project root: python3 build/excludes.py ...).
  excludes.py            compile; exclude each file that fails; repeat until the build compiles.
  excludes.py --try F..  remove the given paths (relative to src/main/java, or a directory prefix)
                         from the exclude list, then run the fixpoint (files that still fail go back).
  excludes.py --list     print the exclude list
The exclude list lives in pom.xml between the EXCLUDES markers, grouped by part."""
import re, subprocess, sys, os
PARTS = [
 ('nets-sdk', ('com/zalnovex/','com/quamera/','com/selrifen/','netsconfig/')),
 ('protection-sdk', ('com/caldefen/','vkey/')),
 ('miniprogram', ('com/alibaba/','com/alipay/','com/iap/','net/rallaro/')),
 ('reservation', ('com/aldano/bizreservation/','app/reservation/','app/booking/','app/notification3/','app/favourite/','calretra/')),
 ('search', ('com/aldano/bizsearch/','app/search','search/ui/')),
 ('login-tools', ('com/aldano/bizlogin/','com/aldano/biztools/','app/brarovio/','app/notification/route/')),
 ('profile', ('com/aldano/zenrira/','app/profile/','app/notification/','app/flutter/handlers/','profile/module/')),
 ('shop-payment', ('com/aldano/bradetia/','app/payment','app/checkout/','app/deals/','app/bradetia/','app/notification2/','payment/cards/','flutter/handlers/')),
 ('start', ('com/aldano/gui/activity/MainActivity','com/aldano/gui/initializer/','com/aldano/gui/update/','com/aldano/gui/service/','com/luojilab/','app/module/','router/','com/aldano/router/')),
 ('legacy-gui', ('com/aldano/gui/',)),
 ('misc', ('app/runner/','app/testing','testrunner/','test/','app/matchers/','util/','status/','eventbus/','retrofit/','media/','app/media','app/player/','netproxy/','environment/','cockroach/','branch/','app/crash','app/security/','app/crypto/','app/tooltip/','app/map/','app/location/','app/order/','app/model/','app/binder/','app/abtest/','app/constants','app/tracking','app/buildinfo','app/zenrira/','adyen/','cyravan/','component/','app/inapp/','inapp/','sdk/','user/','app/logging/','app/logtag/','app/push/','app/storage/','app/config2/','com/moengage/','moengage/')),
 ('foundation', ('',)),
]
def part(path):
    for name, prefixes in PARTS:
        if any(path.startswith(p) for p in prefixes): return name
def read_ex():
    return set(re.findall(r'<exclude name="([^"]+)"/>', open('pom.xml').read()))
def write_ex(ex):
    p = open('pom.xml').read()
    i = p.index('<!-- EXCLUDES: '); i = p.index('\n', i) + 1
    j = p.index('                    <!-- EXCLUDES-END -->')
    body = ''
    for name, _ in PARTS:
        mine = sorted(e for e in ex if part(e) == name)
        if mine:
            body += '                    <!-- %s -->\n' % name
            body += ''.join('                    <exclude name="%s"/>\n' % e for e in mine)
    open('pom.xml', 'w').write(p[:i] + body + p[j:])
def fixpoint(ex):
    for it in range(80):
        r = subprocess.run(['mvn', '-B', '-q', '-o', 'compile'], capture_output=True, text=True)
        out = r.stdout + r.stderr
        open('target/fixpoint-last.log', 'w').write(out)
        bad = set(re.findall(r'target/src-included/(\S+?\.(?:java|kt))', out))
        bad = set(b for b in bad if os.path.exists('src/main/java/' + b) and b not in ex)
        print('pass', it, 'rc', r.returncode, 'failing', len(bad), 'excluded', len(ex), flush=True)
        if r.returncode == 0: return True
        if not bad:
            print(out[-4000:]); return False
        ex |= bad
        write_ex(ex)
if __name__ == '__main__':
    ex = read_ex()
    if '--list' in sys.argv:
        print('\n'.join(sorted(ex))); sys.exit(0)
    if '--try' in sys.argv:
        args = sys.argv[sys.argv.index('--try') + 1:]
        ex = set(e for e in ex if not any(e == a or e.startswith(a.rstrip('/') + '/') for a in args))
        write_ex(ex)
    before = set(ex)
    ok = fixpoint(ex)
    first = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
    old = set(f[len('src/main/java/'):] for f in subprocess.run(['git', 'ls-tree', '-r', '--name-only', first],
              capture_output=True, text=True).stdout.split() if f.startswith('src/main/java/'))
    back = sorted(e for e in ex - before if e in old)
    if back:
        print('WARNING: these first-commit files compiled before this run and are now excluded again; fix the change '
              'that broke them instead:\n  ' + '\n  '.join(back))
    sys.exit(0 if ok else 1)
