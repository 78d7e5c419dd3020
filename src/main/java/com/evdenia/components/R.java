package com.evdenia.components;

public final class R {
    public static final class attr {
        public static final int char_representation = 2130771969;
        public static final int digitos = 2130771970;
        public static final int mask = 2130771968;
        public static final int percentual = 2130771971;
    }

    public static final class drawable {
        public static final int calendar_style = 2130837531;
        public static final int calendarbar = 2130837532;
        public static final int calendario = 2130837533;
        public static final int calendario_disable = 2130837534;
        public static final int calendario_selected = 2130837535;
        public static final int cell_default_background = 2130837540;
        public static final int cell_default_bg = 2130837541;
        public static final int cell_open_bg = 2130837544;
        public static final int cell_selected_bg = 2130837545;
        public static final int cell_title_background = 2130837546;
        public static final int cell_title_bg = 2130837547;
        public static final int fields = 2130837572;
        public static final int ic_launcher = 2130837580;
        public static final int icon_pesquisa = 2130837583;
        public static final int icon_pesquisa_ = 2130837584;
        public static final int pesquisa_style = 2130837613;
    }

    public static final class id {
        public static final int btAcao = 2131492865;
        public static final int btCalendario = 2131493095;
        public static final int btNext = 2131492878;
        public static final int btPrior = 2131492876;
        public static final int cabecalho = 2131493139;
        public static final int calview = 2131492879;
        public static final int edtData = 2131492892;
        public static final int edtTexto = 2131492864;
        public static final int lista = 2131493140;
        public static final int textCalendario = 2131492877;
    }

    public static final class layout {
        public static final int buttonedit = 2130903040;
        public static final int calendario = 2130903042;
        public static final int dateedit = 2130903057;
        public static final int item_grade = 2130903067;
        public static final int main = 2130903070;
    }

    public static final class string {
        public static final int app_name = 2131099649;
        public static final int hello = 2131099648;
    }

    public static final class styleable {
        public static final int[] MaskedEditText = { 2130771968, 2130771969 };
        public static final int MaskedEditText_char_representation = 1;
        public static final int MaskedEditText_mask = 0;
        public static final int[] NumericEditText = { 2130771970, 2130771971 };
        public static final int NumericEditText_digitos = 0;
        public static final int NumericEditText_percentual = 1;
    }
}
