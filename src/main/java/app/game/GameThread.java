/*
 * Runs one load job on its own thread. Type 1 reloads data, type 2 does the full first-time setup,
 * and both then run the shared preparation steps. HG paints progress while the thread lives, and
 * once it has ended dispatches nextAction with param.
 */
package app.game;

final class GameThread extends Thread
{
    /**
     * Loading bar value that HG.paint reads; 100 once every step has finished.
     */
    protected int progress = 0;
    protected int type;
    protected int param;
    protected int nextAction;

    protected GameThread(int i, int j, int k)
    {
        type = i;
        param = j;
        nextAction = k;
    }

    public final void run()
    {
        try
        {
            switch(type)
            {
                case 1:
                    Storage.loadData();
                    HG.ready = true;
                    break;

                case 2:
                    HG.initActionTables();
                    Storage.loadEntries();
                    if(Storage.getEntries() == null || Storage.getEntries().size() <= 1)
                        Storage.loadData();
                    Overlay.init();
                    Storage.loadResource("/gt");
                    Storage.loadResource("/c");
                    Storage.loadResource("/f");
                    Storage.initResources();
                    Storage.initTables();
                    break;
            }
            Renderer.load(type);
            Storage.prepareData();
            Storage.prepareCache();
            Scene.loadMenuTable();
            Storage.finishLoading();


            // With at most one entry the game is also marked ready here, so setPaused stops
            // ignoring calls.
            if(Storage.getEntries() == null || Storage.getEntries().size() <= 1)
            	HG.ready = true;
            progress = 100;
            // While the thread sleeps here, run still sees it alive and keeps painting the loading
            // state at 100.
            HG.pauseBriefly();
            System.gc();
        }
        catch(Throwable t)
        {
        	// HG.dispatch ignores -1, so a failed load leads to no follow-up action.
        	nextAction = -1;
        	t.printStackTrace();
        }
    }

}
