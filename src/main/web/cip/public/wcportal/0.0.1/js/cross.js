/*
 * 混合页面调用原生插件（页面中引入：<script src="../js/cross.js"></script>）
 *
 * Cross.exec(插件名, 方法, 参数对象, 回调)
 *   回调 callback(data, status, message)：status 10000 为成功，data 为返回数据；
 *   其他 status 为错误码，message 为错误描述；-2 表示持续回调结束。
 *   持续回调（如录音监听）会多次调用 callback。
 * 例：Cross.exec('StoragePlugin', 'get', {key: 'a,b'}, function (data, status, message) { ... });
 *
 * 原生端：window.CrossBridge.exec(插件名, 方法, 回调函数名, 参数JSON)，
 * 结果以 javascript:回调函数名(data, status, message, keepCallback) 返回。
 */
(function (window) {
    var seq = 0;
    window.Cross = {
        exec: function (plugin, action, args, callback) {
            var id = 'crossCallback' + (++seq);
            window[id] = function (data, status, message) {
                if (callback) {
                    callback(data, status === undefined ? 10000 : status, message || '');
                }
            };
            window.CrossBridge.exec(plugin, action, id, JSON.stringify(args || {}));
        }
    };
})(window);
