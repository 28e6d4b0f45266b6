// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alibaba.ariver.v8worker.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface V8ImportScriptErrorPoint extends Extension {
    void onLoadScriptError(Throwable e);
}
