/*
 * Holds six fixed dialogue scripts as string arrays and hands one out by stage index through
 * getScript. Each script mixes short letter-and-digit codes with lines of text, and single-digit
 * entries such as "0" and "1" appear before runs of text lines, so whatever reads a script must
 * walk its entries in order rather than by fixed position. The arrays are built once when the
 * class loads.
 */
package unnamed;

public final class DialogueScripts {

    /**
     * Rows differ in length and in which codes they use, and several contain a second "P", "C"
     * block partway through, so a script is not a single fixed-shape record. A text entry that
     * follows another text entry has no digit before it.
     */
    private static final String[][] scripts = {
        {
            "A0", "G0", "T5", "B1", "P", "E0", "E1",
            "0", "好多肥羊啊！",
            "1", "看来青青草原的传说是真的了。",
            "今晚可以吃涮羊肉了！",
            "明天可以吃羊排，后天吃……",
            "0", "说得高兴，快去抓一只来呀。",
            "1", "根据《抓羊一百法》的记载，",
            "羊很好抓！",
            "L0", "L1"
        },
        {
            "A1", "G1", "T5", "B1", "P", "E0", "E1",
            "1", "这个铁门我试了很多次都打不开。",
            "0", "这有什么难的，你把它拉开。",
            "1", "我哪有那么大的力气…",
            "好烫啊！你烧我尾巴干什么呀！",
            "0", "用力拉门！",
            "L0", "L1",
            "P", "C", "A2", "G0", "E0", "E1",
            "1", "居然拉开了，我要虚脱了…",
            "0", "真是的，看来还得我亲自出马！",
            "L0", "L1"
        },
        {
            "A0", "G1", "T3", "B1", "P", "E0", "E1",
            "0", "我这次来，就是要传授你捕羊绝技。",
            "1", "嘿嘿。",
            "L0", "L1",
            "P", "C", "A3", "G0", "T6", "B0", "E0", "E1",
            "0", "大家听说了么？灰太狼的二叔来了。",
            "1", "村长，您是说灰二太太狼吗？",
            "0", "对。他很可怕，",
            "据说没有羊能战胜他。",
            "1", "他为什么这么强呢？",
            "0", "因为他会《沉默羔羊十二式》…",
            "L0", "L1"
        },
        {
            "A4", "G0", "T6", "P", "E0", "M0",
            "0", "这次蝗灾造成的后果很严重。",
            "我们只有走出铁门，",
            "到河边找草吃了。",
            "L0", "P", "C", "N0", "A5", "G1", "T4", "B2", "E0", "E1",
            "0", "我鼻子厉害吧，",
            "老远就闻到鲜草的味道。",
            "1", "但是灰太狼会不会就躲在附近啊？",
            "L1", "C", "B1", "E1",
            "1", "嘿嘿，我在此等候多时了，小羊！",
            "L0", "L1"
        },
        {
            "A6", "G1", "T5", "B7", "P", "E0", "E1",
            "1", "小羊几只，何足挂齿。",
            "我去帮你抓来！",
            "0", "小白狼你真棒！",
            "L0", "L1",
            "P", "C", "S1", "B1", "E1", "M1",
            "1", "不能让小白狼在老婆面前逞英雄，",
            "否则老婆可能旧情复燃！",
            "L1", "P", "C", "A7", "G0", "E1",
            "一定要抢先抓到羊…",
            "L1"
        },
        {
            "A2", "G0", "T5", "B1", "P", "E0", "E1",
            "1", "这次发明的合体机真是太棒了。",
            "0", "这么快就捉住一只。",
            "1", "其他的小羊也别想跑！",
            "L0", "L1"
        }
    };

    /**
     * Returns the dialogue script at the given index.
     */
    public static String[] getScript(int stage) {
        // stage must be 0 to 5, otherwise ArrayIndexOutOfBoundsException is thrown. The shared
        // array itself is returned, so changes made by a caller are seen by every later call.
        return scripts[stage];
    }
}
