// Stand-in for the RongCloud IM SDK (typing status): nothing in this stand-in reports remote typing,
// so a TypingStatusListener is kept but never called.
package io.rong.imlib;

public class TypingMessage {

    public static class TypingStatus {
        private final String mUserId;
        private final String mTypingContentType;

        public TypingStatus(String userId, String typingContentType) {
            mUserId = userId;
            mTypingContentType = typingContentType;
        }

        public String getUserId() {
            return mUserId;
        }

        public String getTypingContentType() {
            return mTypingContentType;
        }
    }
}
