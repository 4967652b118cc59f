package com.jaltero.app.web

/** Page script that hides login pages and hands login links to the native login via `JalteroApp.openNativeLogin`. */
object LoginHookJs {

    /**
     * The window flag makes a second injection a no-op. notify retries every 40 ms for up to 51
     * attempts, about 2 s, until JalteroApp is attached. Clicks are caught in the capture phase. The
     * 300 ms URL poll catches history-API navigations that fire no load event. Register,
     * forgot-password and reset-password pages are never hidden.
     */
    const val SOURCE = """
(function(){
  if (window.__jalteroLoginHook) return;
  window.__jalteroLoginHook = true;
  function pathOf() {
    try { return (location.pathname || '').replace(/\/+$/, '') || '/'; } catch (e) { return '/'; }
  }
  function isLoginHref(u) {
    if (!u) return false;
    u = String(u).toLowerCase();
    if (u.indexOf('forgot-password') !== -1 || u.indexOf('reset-password') !== -1 || u.indexOf('/register') !== -1) return false;
    return u.indexOf('/login') !== -1;
  }
  function skipPage() {
    var p = pathOf();
    return p === '/register' || p.indexOf('/forgot-password') === 0 || p.indexOf('/reset-password') === 0;
  }
  function notify(intended) {
    var n = 0;
    (function send() {
      try {
        if (window.JalteroApp && JalteroApp.openNativeLogin) {
          JalteroApp.openNativeLogin(String(intended || location.href || '/login'));
          return;
        }
      } catch (e) {}
      if (n++ < 50) setTimeout(send, 40);
    })();
  }
  function hide() {
    try {
      if (document.documentElement) {
        document.documentElement.style.visibility = 'hidden';
      }
    } catch (e) {}
  }
  function checkPage() {
    if (skipPage()) return;
    if (isLoginHref(pathOf()) || isLoginHref(location.href)) {
      hide();
      notify(location.href);
    }
  }
  document.addEventListener('click', function(e) {
    var el = e.target && e.target.closest ? e.target.closest('a') : null;
    if (!el) return;
    var href = el.href || el.getAttribute('href') || '';
    if (!isLoginHref(href)) return;
    e.preventDefault();
    e.stopPropagation();
    notify(href);
  }, true);
  checkPage();
  document.addEventListener('DOMContentLoaded', checkPage);
  window.addEventListener('pageshow', checkPage);
  var last = location.href;
  setInterval(function() {
    if (location.href !== last) {
      last = location.href;
      checkPage();
    }
  }, 300);
})();
"""
}
