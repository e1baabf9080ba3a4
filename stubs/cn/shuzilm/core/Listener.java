// Stand-in for Shumeng (数盟) device-id SDK's Listener (cn.shuzilm.core), which no registry serves:
// receives the id or label an asynchronous Main query produces.
package cn.shuzilm.core;

public interface Listener {
    void handler(String result);
}
