package com.welvavik.framework;

public final class R {
    public static final class string {
        public static final int billing_not_supported_message=0x7f06003a;
        public static final int billing_not_supported_title=0x7f060039;
        public static final int help_url=0x7f06003c;
        public static final int learn_more=0x7f06003b;
    };
}
