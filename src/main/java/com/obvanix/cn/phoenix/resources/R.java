package com.obvanix.cn.phoenix.resources;

public final class R {
    private R() {}

    public static final class attr {
        public static final int lebian_color = 0x7f0301fd;

        private attr() {}
    }

    public static final class drawable {
        public static final int lebian_download_cancel = 0x7f07007f;
        public static final int lebian_download_pause = 0x7f070080;
        public static final int lebian_download_resume = 0x7f070081;

        private drawable() {}
    }

    public static final class id {
        public static final int lebian_note_down_stop = 0x7f0800e6;
        public static final int lebian_note_down_tv = 0x7f0800e7;
        public static final int lebian_note_down_type = 0x7f0800e8;
        public static final int lebian_note_download_pb = 0x7f0800e9;
        public static final int lebian_note_image = 0x7f0800ea;
        public static final int lebian_note_progress_layout = 0x7f0800eb;
        public static final int lebian_note_progress_text = 0x7f0800ec;
        public static final int lebian_vm_cata_id_account_row_icon = 0x7f0800ed;
        public static final int lebian_vm_cata_id_account_row_text = 0x7f0800ee;
        public static final int lebian_vm_noti_id_button_0 = 0x7f0800ef;
        public static final int lebian_vm_noti_id_button_1 = 0x7f0800f0;
        public static final int lebian_vm_noti_id_button_2 = 0x7f0800f1;
        public static final int lebian_vm_noti_id_button_3 = 0x7f0800f2;
        public static final int lebian_vm_noti_id_button_4 = 0x7f0800f3;
        public static final int lebian_vm_noti_id_button_5 = 0x7f0800f4;
        public static final int lebian_vm_noti_id_button_6 = 0x7f0800f5;
        public static final int lebian_vm_noti_id_button_7 = 0x7f0800f6;
        public static final int lebian_vm_noti_id_button_8 = 0x7f0800f7;
        public static final int lebian_vm_noti_id_button_9 = 0x7f0800f8;
        public static final int lebian_vm_noti_id_button_content_0 = 0x7f0800f9;
        public static final int lebian_vm_noti_id_button_content_1 = 0x7f0800fa;
        public static final int lebian_vm_noti_id_button_content_2 = 0x7f0800fb;
        public static final int lebian_vm_noti_id_button_content_3 = 0x7f0800fc;
        public static final int lebian_vm_noti_id_button_content_4 = 0x7f0800fd;
        public static final int lebian_vm_noti_id_button_content_5 = 0x7f0800fe;
        public static final int lebian_vm_noti_id_button_content_6 = 0x7f0800ff;
        public static final int lebian_vm_noti_id_button_content_7 = 0x7f080100;
        public static final int lebian_vm_noti_id_button_content_8 = 0x7f080101;
        public static final int lebian_vm_noti_id_button_content_9 = 0x7f080102;
        public static final int lebian_vm_noti_id_button_leftpadding_0 = 0x7f080103;
        public static final int lebian_vm_noti_id_button_leftpadding_1 = 0x7f080104;
        public static final int lebian_vm_noti_id_button_leftpadding_2 = 0x7f080105;
        public static final int lebian_vm_noti_id_button_leftpadding_3 = 0x7f080106;
        public static final int lebian_vm_noti_id_button_leftpadding_4 = 0x7f080107;
        public static final int lebian_vm_noti_id_button_leftpadding_5 = 0x7f080108;
        public static final int lebian_vm_noti_id_button_leftpadding_6 = 0x7f080109;
        public static final int lebian_vm_noti_id_button_leftpadding_7 = 0x7f08010a;
        public static final int lebian_vm_noti_id_button_leftpadding_8 = 0x7f08010b;
        public static final int lebian_vm_noti_id_button_leftpadding_9 = 0x7f08010c;
        public static final int lebian_vm_noti_id_button_toppading_0 = 0x7f08010d;
        public static final int lebian_vm_noti_id_button_toppading_1 = 0x7f08010e;
        public static final int lebian_vm_noti_id_button_toppading_2 = 0x7f08010f;
        public static final int lebian_vm_noti_id_button_toppading_3 = 0x7f080110;
        public static final int lebian_vm_noti_id_button_toppading_4 = 0x7f080111;
        public static final int lebian_vm_noti_id_button_toppading_5 = 0x7f080112;
        public static final int lebian_vm_noti_id_button_toppading_6 = 0x7f080113;
        public static final int lebian_vm_noti_id_button_toppading_7 = 0x7f080114;
        public static final int lebian_vm_noti_id_button_toppading_8 = 0x7f080115;
        public static final int lebian_vm_noti_id_button_toppading_9 = 0x7f080116;
        public static final int lebian_vm_noti_id_fullcontent = 0x7f080117;
        public static final int lebian_vm_noti_id_origcontent = 0x7f080118;

        private id() {}
    }

    public static final class layout {
        public static final int lebian_dl_notification = 0x7f0b002f;
        public static final int lebian_vm_cata_choose_account_row = 0x7f0b0030;
        public static final int lebian_vm_cata_choose_account_type = 0x7f0b0031;
        public static final int lebian_vm_noti_layout_contentview = 0x7f0b0032;

        private layout() {}
    }

    public static final class raw {
        public static final int lebian_keep = 0x7f0e0000;
        public static final int lebian_releaseid = 0x7f0e0001;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0f0180;

        public static final int pd_scheme = 0x7f0f01d7;

        private string() {}
    }

    public static final class style {
        public static final int LebianMainAppTheme = 0x7f1000eb;

        public static final int LebianNextChapterTheme = 0x7f1000ec;

        public static final int LebianNoActionBarFullscreenTheme = 0x7f1000ed;

        public static final int LebianNoActionBarNoAnimation = 0x7f1000ee;

        public static final int LebianPromptTheme = 0x7f1000ef;

        public static final int LebianTranslucentNoActionBarFullscreenTheme = 0x7f1000f0;

        public static final int LebianTranslucentNoActionBarNoAnimationTheme = 0x7f1000f1;

        public static final int LebianTranslucentNoActionBarTheme = 0x7f1000f2;

        public static final int lebian_note_down_tv = 0x7f1002e8;

        private style() {}
    }

    public static final class styleable {
        public static final int[] lebian_loadingView = {0x7f0301fd};

        public static final int lebian_loadingView_lebian_color = 0;

        private styleable() {}
    }

    public static final class xml {
        public static final int lebian_fp_paths = 0x7f120002;
        public static final int lebian_network_security_config = 0x7f120003;
        public static final int pd_network_security_config = 0x7f120004;
        public static final int share_file_paths = 0x7f120005;

        private xml() {}
    }
}
