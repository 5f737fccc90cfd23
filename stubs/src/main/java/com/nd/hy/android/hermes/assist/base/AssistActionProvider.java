// Stand-in for the hermes assist action provider that the app registers with the ActionRegistry at start-up.
package com.nd.hy.android.hermes.assist.base;

public class AssistActionProvider {
}
