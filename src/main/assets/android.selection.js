// Finds the word under a double tap, selects it and reports it to BTWebView's "btSelection" bridge.
window.android = window.android || {};
android.selection = {
    wordAt: function (x, y) {
        var range = document.caretRangeFromPoint ? document.caretRangeFromPoint(x, y) : null;
        if (!range || range.startContainer.nodeType !== 3) {
            return;
        }
        var node = range.startContainer, text = node.data, start = range.startOffset, end = start;
        var isWordChar = function (c) { return /[\w\u00C0-\u024F'-]/.test(c); };
        while (start > 0 && isWordChar(text.charAt(start - 1))) { start--; }
        while (end < text.length && isWordChar(text.charAt(end))) { end++; }
        var word = text.substring(start, end).replace(/^['-]+|['-]+$/g, '');
        if (!word) {
            return;
        }
        var wordRange = rangy.createRange();
        wordRange.setStart(node, start);
        wordRange.setEnd(node, end);
        rangy.getSelection().setSingleRange(wordRange);
        var r = wordRange.nativeRange.getBoundingClientRect();
        btSelection.onWordSelected(word, r.left, r.top, r.right, r.bottom);
    },
    clear: function () {
        rangy.getSelection().removeAllRanges();
    }
};
