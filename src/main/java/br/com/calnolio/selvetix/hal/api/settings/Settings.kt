package br.com.calnolio.selvetix.hal.api.settings

import android.content.Context
import android.content.Intent
import android.os.PowerManager

import br.com.calnolio.selvetix.hal.api.ApiTemplate

import java.util.TimeZone

import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class Settings(val properties: Map<String, Any?>) : ApiTemplate() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("Settings")
    }

    /**
     * A new DeviceInfo is built from a new builder on every call. Nothing is cached here.
     */
    fun retrieveDeviceInfo(): DeviceInfo {
        return getDeviceInfoBuilder().build()
    }

    protected abstract fun getDeviceInfoBuilder(): DeviceInfoBuilder

    /**
     * Esta função habilita **[/ desabilita]** a statusbar.
     *
     * @return Um [Boolean] representando um dos status a seguir:
     * - **true** se a configuração for bem sucedida
     * - **false** se houve um erro na configuração
     */
    abstract fun enableStatusBar(isEnabled: Boolean): Boolean

    /**
     * Esta função habilita a statusbar.
     *
     * @return Um [Boolean] representando um dos status a seguir:
     * - **true** se a configuração for bem sucedida
     * - **false** se houve um erro na configuração
     */
    fun enableStatusBar() = enableStatusBar(true)

    /**
     * Esta função desabilita a statusbar.
     *
     * @return Um [Boolean] representando um dos status a seguir:
     * - **true** se a configuração for bem sucedida
     * - **false** se houve um erro na configuração
     */
    fun disableStatusBar() = enableStatusBar(false)

    /**
     * Esta função obtém a hora de timer do autoteste
     *
     * @return Um [TimeData] com a hora de timer do autoteste.
     */
    abstract fun getSelfExamTime(): TimeData?

    /**
     * Esta função define a hora de timer do autoteste
     *
     * @param hour Hora de timer do autoteste
     * @param minute Minuto de timer do autoteste
     * @param second Segundo de timer do autoteste
     */
    open fun setSelfExamTime(hour: Int, minute: Int = 0, second: Int = 0){}

    /**
     * Esta função define a hora de timer do autoteste
     *
     * @param time Hora, minuto e segundo de timer do autoteste
     */
    fun setSelfExamTime(time: TimeData) {
        // Forwards to the open overload, so an override of the three-argument version also covers
        // this one.
        setSelfExamTime(time.hour, time.minute, time.second)
    }

    /**
     * Define a ação retornada no keyEvent
     *
     * @param action Ação do botão personalizado.
     */
    open fun setCustomButton(action: CustomButtonAction): Boolean = false

    /**
     * Define a ação retornada no keyEvent
     *
     * @param packageName Pacote do aplicativo aberto pelo botão personalizado.
     */
    open fun setCustomButton(packageName: String): Boolean = false

    /**
     * Esta função ativa ou desativa o botão Menu virtual.
     *
     * @param enable Informe o valor **true** para ativar o botão Menu virtual, ou
     * o valor **false** para desativar o botão Menu virtual.
     * @return Um [Boolean] representando um dos status a seguir:
     * - **true** se a configuração for bem sucedida;
     * - **false** se a função não estiver implementada para o dispositivo em questão.
     */
    open fun toggleKeyCodeMenu(enable: Boolean): Boolean = false

    /**
     * Returns false on devices that do not override toggleKeyCodeMenu.
     */
    fun enableKeyCodeMenu() = toggleKeyCodeMenu(true)

    fun disableKeyCodeMenu() = toggleKeyCodeMenu(false)

    /**
     * Esta função ativa ou desativa a opção de despertar o terminal no momento em que um objeto é aproximado da região do leitor RF.
     *
     * @param enable Informe o valor **true** para ativar a opção de despertar o terminal, ou
     * o valor **false** para desativar a opção de despertar o terminal.
     * @return Um [Boolean] que é **true** se a configuração for bem sucedida.
     */
    open fun toggleWakeupMode(enable: Boolean): Boolean = true

    /**
     * Esta função ativa a opção de despertar o terminal no momento em que um objeto é aproximado da região do leitor RF.
     *
     * @return Um [Boolean] que é **true** se a configuração for bem sucedida.
     */
    fun enableWakeupMode() = toggleWakeupMode(true)

    /**
     * Esta função desativa a opção de despertar o terminal no momento em que um objeto é aproximado da região do leitor RF.
     *
     * @return Um [Boolean] que é **true** se a configuração for bem sucedida.
     */
    fun disableWakeupMode() = toggleWakeupMode(false)

    /**
     * Esta função liga ou desliga as luzes acima dos botões ABC ou os botões VCF.
     *
     * @param enable Informe o valor **true** para ligar a luz, ou
     * o valor **false** para desligar a luz.
     * @return Um [Boolean] que é **true** se a configuração for bem sucedida.
     */
    open fun toggleButtonsLight(enable: Boolean): Boolean = true

    /**
     * Esta função acende as luzes acima dos botões ABC ou os botões VCF.
     *
     * @return Um [Boolean] que é **true** se a configuração for bem sucedida.
     */
    fun enableButtonsLight() = toggleButtonsLight(true)

    /**
     * Esta função desliga as luzes acima dos botões ABC ou os botões VCF.
     *
     * @return Um [Boolean] que é **true** se a configuração for bem sucedida.
     */
    fun disableButtonsLight() = toggleButtonsLight(false)

    /**
     * Esta função liga ou desliga o App FOTA.
     *
     * @param enable Informe o valor **true** para ligar App FOTA, ou
     * o valor **false** para desligar o App FOTA.
     * @return Um [Int] representando um dos status a seguir:
     * - **0** se a configuração for bem sucedida;
     * - **-1** se houve um erro na configuração ou a função não estiver implementada;
     * - **-2** se o aplicativo não for system/platform.
     */
    open fun toggleNativeFotaUpdate(enable: Boolean): Int {
        // Default for devices without support. -1 means an error or not implemented, per the
        // status codes above.
        return -1
    }

    /**
     * Retorna o fuso horário atual.
     */
    open fun getTimeZone(): TimeZone = TimeZone.getDefault()

    /**
     * Defaults to false, which makes setSystemTimeAndZone fail on devices that do not override it.
     */
    open fun setTimeZone(timeZone: TimeZone): Boolean = false

    open fun setSystemTime(time: Long): Boolean = false

    fun setSystemTimeAndZone(systemTime: Long, timeZone: TimeZone): Boolean {
        // The time zone is set first. If it fails, the system time is not touched and false is
        // returned. If it succeeds but setting the time fails, the new zone stays applied.
        return setTimeZone(timeZone) && setSystemTime(systemTime)
    }

    /**
     * Esta função ativa / desativa a atualização automática para data hora e fuso horário.
     *
     * @return Um [Int] representando um dos status a seguir:
     * - **0** se a configuração for bem sucedida;
     * - **-1** se houve um erro na configuração ou a função não estiver implementada;
     * - **-2** se o aplicativo não for system/platform.
     */
    open fun toggleAutomaticTime(enable: Boolean): Int {
        // Base default: -1, meaning not implemented. Device providers override this to return 0 or
        // -2.
        return -1
    }

    /**
     * Esta função desativa automaticamente a atualização para tempo.
     *
     * @return Um [Int] representando um dos status a seguir:
     * - **0** se a configuração for bem sucedida;
     * - **-1** se houve um erro na configuração ou a função não estiver implementada;
     * - **-2** se o aplicativo não for system/platform.
     */
    fun disableAutomaticTime(): Int {
        return toggleAutomaticTime(false)
    }

    /**
     * Esta função ativa automaticamente a atualização para tempo.
     *
     * @return Um [Int] representando um dos status a seguir:
     * - **0** se a configuração for bem sucedida;
     * - **-1** se houve um erro na configuração ou a função não estiver implementada;
     * - **-2** se o aplicativo não for system/platform.
     */
    fun enableAutomaticTime(): Int {
        return toggleAutomaticTime(true)
    }

    /**
     * Esta função Reinicia o terminal. Erros são registrados no log.
     */
    open fun reboot() {
        try {
            // Requires properties to hold an Android Context under "KEY_CONTEXT". A missing or
            // wrong entry, or a reboot refused for lack of permission, is caught and only logged,
            // so the caller gets no failure signal.
            ((properties["KEY_CONTEXT"] as Context).getSystemService(Context.POWER_SERVICE) as PowerManager).reboot(null)
        } catch (e: Throwable) {
            logger.error("Error while rebooting: ${e.message}", e)
        }
    }

    /**
     * Esta função adiciona o aplicativo à lista de permissões (white list).
     *
     * @param appPackage Pacote do aplicativo
     * @return Um [Int] representando um dos status a seguir:
     * - **0** se a configuração for bem sucedida;
     * - **-1** se houve um erro na configuração ou a função não estiver implementada;
     * - **-2** se o aplicativo não for system/platform.
     */
    open fun addToWhiteList(appPackage: String): Int {
        return -1
    }

    /**
     * Esta função ativa ou desativa a tecla Home.
     *
     * @return Um [Int] representando um dos status a seguir:
     * - **0** se a configuração for bem sucedida;
     * - **-1** se houve um erro na configuração ou a função não estiver implementada;
     * - **-2** se o aplicativo não for system/platform.
     */
    open fun toggleHomeKeyFunction(enable: Boolean): Int {
        return -1
    }

    /**
     * Esta função ativa a tecla Home.
     *
     * @return Um [Int] representando um dos status a seguir:
     * - **0** se a configuração for bem sucedida;
     * - **-1** se houve um erro na configuração ou a função não estiver implementada;
     * - **-2** se o aplicativo não for system/platform.
     */
    fun enableHomeKey(): Int {
        return toggleHomeKeyFunction(true)
    }

    /**
     * Esta função desativa a tecla Home.
     *
     * @return Um [Int] representando um dos status a seguir:
     * - **0** se a configuração for bem sucedida;
     * - **-1** se houve um erro na configuração ou a função não estiver implementada;
     * - **-2** se o aplicativo não for system/platform.
     */
    fun disableHomeKey(): Int {
        return toggleHomeKeyFunction(false)
    }

    /**
     * Esta função concede outros privilégios ao aplicativo.
     *
     * @param appPackage Pacote do aplicativo
     * @return Um [Int] representando um dos status a seguir:
     * - **0** se a configuração for bem sucedida;
     * - **-1** se houve um erro na configuração ou a função não estiver implementada;
     * - **-2** se o aplicativo não for system/platform.
     */
    open fun surpassPermissionsRequest(appPackage: String): Int {
        return -1
    }

    /**
     * Esta função retorna uma Intent para o aplicativo de autoteste.
     *
     * @return A Intent para o aplicativo de autoteste, ou nulo se essa função não estiver
     * implementada para o dispositivo em questão.
     */
    open fun intentToSelfTestApp(): Intent? {
        return null
    }

    /**
     * Esta função define a animação de inicialização.
     *
     * @param filePath Caminho absoluto do arquivo de imagem.
     * @return Um [Int] representando um dos status a seguir:
     * - **0** se a configuração for bem sucedida;
     * - **-1** se houve um erro na configuração;
     */
    fun setBootAnimation(filePath: String): Int {
        // Not open, so no device can override it. It always returns -1 whatever the path.
        return -1
    }

    /**
     * Esta função desativa o aplicativo launcher do sistema.
     *
     * @return Um [Boolean] representando um dos status a seguir:
     * - Retorna falso se essa função não estiver implementada para o dispositivo em questão.
     */
    open fun disableSystemLauncher(): Boolean {
        return false
    }

}
