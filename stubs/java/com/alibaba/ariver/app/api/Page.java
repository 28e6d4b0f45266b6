// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.engine.api.Render;

public interface Page {
    Render getRender();
}
