// Stand-in for the de.yathos.common library, written for this project from its callers.
package de.yathos.common.el;

/**
 * Escaping applied to evaluated expression values when a template is executed.
 */
public enum EscapingType {

	/** Values are written unchanged. */
	NONE {
		@Override
		public void escape(CharSequence value, StringBuilder out) {
			out.append(value);
		}
	},

	/** Values are HTML-escaped: &amp; &lt; &gt; &quot; and &#39;. */
	HTML3 {
		@Override
		public void escape(CharSequence value, StringBuilder out) {
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				switch (c) {
				case '&':
					out.append("&amp;");
					break;
				case '<':
					out.append("&lt;");
					break;
				case '>':
					out.append("&gt;");
					break;
				case '"':
					out.append("&quot;");
					break;
				case '\'':
					out.append("&#39;");
					break;
				default:
					out.append(c);
				}
			}
		}
	};

	/**
	 * Appends the escaped value to out.
	 */
	public abstract void escape(CharSequence value, StringBuilder out);
}
