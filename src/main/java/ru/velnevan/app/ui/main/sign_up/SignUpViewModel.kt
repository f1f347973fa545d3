/*
 * Drives the sign-up main screen: it loads data, turns it into widget items and exposes the result
 * and one-off navigation events through LiveData. Authorized users go through a medcard check that
 * may first make a card current, then a combined load of profile, medcards, blocks, stories,
 * consultations, resales and reviews; guests load only the screen blocks. mapData refills the
 * cached model lists and mapWidget builds widgets from them, wiring click and close callbacks that
 * post events, send analytics or call back into the interactors. Many event subscriptions started
 * in init simply rerun loadScreenData.
 */
package ru.velnevan.app.ui.main.sign_up

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.Period

import ru.velnevan.analytics.AnalyticProfile
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.update.UpdateService
import ru.velnevan.app.ui.main.stories.Story
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.data.api.network.models.BlockSignUpScreen
import ru.velnevan.data.api.network.models.ConsultationCard
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.Review
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.data.api.network.models.Stories
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.main_screen.MainScreenInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.stories.StoriesInteractor
import ru.velnevan.domain.interactor.timezone.TimezoneInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.utils.combineSource
import ru.velnevan.utils.logD
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.sign_up.ConsultationCardItem
import ru.velnevan.widgets.medcard.sign_up.MedcardMiniTextItem
import ru.velnevan.widgets.resale.toMap
import ru.velnevan.widgets.resale.item.ResaleItem
import ru.velnevan.widgets.review.ReviewData
import ru.velnevan.widgets.review.ReviewItemLayout
import ru.velnevan.widgets.review.ReviewPresModel
import ru.velnevan.widgets.sign_up.CardPresModel
import ru.velnevan.widgets.sign_up.StoryData
import ru.velnevan.widgets.sign_up.layout_widget.BlockSignUpLayoutWidget
import ru.velnevan.widgets.sign_up.layout_widget.StoryLayoutWidget

class SignUpViewModel(
    private val medcardInteractor: MedcardInteractor,
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession,
    private val mainScreenInteractor: MainScreenInteractor,
    private val storiesInteractor: StoriesInteractor,
    private val dialogsManager: DialogsManager,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val timezoneInteractor: TimezoneInteractor,
    private val partnerRepository: ClinicInteractor,
    private val flavorsProvider: FlavorsProvider,
    private val signUpWidgetMapper: SignUpWidgetMapper,
    private val resalesInteractor: ResalesInteractor,
    private val basketInteractor: BasketInteractor,
    private val ordersInteractor: OrdersInteractor,
    private val userInteractor: UserInteractor,
    internal val updateService: UpdateService,
    private val medcardsManager: MedcardsManager
) : ViewModel() {

    /**
     * Starts in Loading; later set to Content with the built widget list, or to Error when a load
     * fails.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Set when content is shown and cleared by the resales subscription, so a resales event
     * triggers at most one reload per content load.
     */
    private var updateResalesCard = false
    /**
     * One-off navigation and dialog events posted from card callbacks, such as opening a chat,
     * document, web view or deeplink.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _changeNotificationDotVisible = MutableLiveData<Boolean>()
    val changeNotificationDotVisible: LiveData<Boolean> = _changeNotificationDotVisible

    private val _refreshToolbarTitle = MutableLiveData<String>()
    val refreshToolbarTitle: LiveData<String> = _refreshToolbarTitle

    private val _refreshScreenMedcards = MutableLiveData<List<WidgetItem>>()
    val refreshScreenMedcards: LiveData<List<WidgetItem>> = _refreshScreenMedcards

    private val _consultationVisibleCards = MutableLiveData<Boolean>(false)
    val consultationVisibleCards: LiveData<Boolean> = _consultationVisibleCards

    private val _refreshContent = MutableLiveData<Boolean>()
    val refreshContent: LiveData<Boolean> = _refreshContent

    /**
     * Active consultation cards, shown apart from the main widget list; filled from listCards in
     * setContentCard.
     */
    private val _consultationCards = MutableLiveData<List<WidgetItem>>(arrayListOf())
    val consultationCards: LiveData<List<WidgetItem>> = _consultationCards

    private val _removeWidget = MutableLiveData<WidgetItem>()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    private val _removeWidgetCard = MutableLiveData<WidgetItem>()
    val removeWidgetCard: LiveData<WidgetItem> = _removeWidgetCard

    /**
     * Computed once at construction: the gift button shows only for an authorized user on the B2C
     * flavor, and nothing here updates it later.
     */
    private val _visibleButtonGift =
        MutableLiveData<Boolean>(userSession.isAuthorized() && flavorsProvider.flavor == Flavor.B2C)
    val visibleButtonGift: LiveData<Boolean> = _visibleButtonGift

    /**
     * Also fixed at construction: the toolbar shows only for guests.
     */
    private val _visibleToolbar = MutableLiveData<Boolean>(!userSession.isAuthorized())
    val visibleToolbar: LiveData<Boolean> = _visibleToolbar

    /**
     * Written by LoadedFullContentCollector on each combined emission; read for the greeting's
     * fallback name and for the analytics profile.
     */
    internal var userProfile: Profile? = null

    /**
     * Active consultation widgets; mapWidget appends to it, so it must be cleared before each
     * rebuild or cards would repeat.
     */
    private val listCards = mutableListOf<WidgetItem>()
    /**
     * Caches of the latest loaded data. mapData replaces their contents; mapWidget and
     * closeReviewCard rebuild widgets from them without reloading.
     */
    private val blockSignUp = mutableListOf<BlockSignUpScreen>()
    private val stories = mutableListOf<Stories>()
    private val consultations = mutableListOf<ConsultationCard>()
    private val resaleCards = mutableListOf<ResaleCard>()
    private val reviewsCards = mutableListOf<Review>()
    /**
     * Story models in the same order as stories, so an index here matches the story card the user
     * tapped.
     */
    private val story = mutableListOf<Story>()

    /**
     * Subscriptions are started before the first load; most of them later rerun loadScreenData.
     */
    init {
        subscribeOnNotificationsExistenceStatusChanged()
        subscribeOnCodeActivated()
        subscribeOnTimezoneRegionChanged()
        subscribeOnPartnerChanged()
        subscribeOnConsultationCreated()
        subscribeOnConsultationCanceled()
        subscriptionOnResales()
        subscribeOnChangeAppointmentState()
        subscribeOnMedcardChanged()

        loadScreenData()
    }

    /**
     * Entry point for full reloads. An authorized user goes through checkMedcardCurrent, which
     * ends in loadedFullContent; a guest gets only the main-screen blocks.
     */
    fun loadScreenData() {
        if (userSession.isAuthorized()) {
            checkMedcardCurrent()
            return
        }
        loadedMainScreen()
    }

    /**
     * Combines seven sources and maps each combined value through LoadedFullContentCollector,
     * which updates the profile and medcards and emits the widget list that setContentScreen
     * shows. Any failure switches the screen to Error.
     */
    private fun loadedFullContent() {
        viewModelScope.launch {
            val source = combineSource(
                userInteractor.getUserProfile(),
                medcardInteractor.getMedcards(),
                mainScreenInteractor.mainScreen,
                storiesInteractor.stories,
                userInteractor.consultationMainScreenCard,
                resalesInteractor.getResalesBanners(),
                userInteractor.reviews
            )
            flowHandler(
                flow = flow<List<WidgetItem>> {
                    // this is the enclosing flow's collector, so every widget list the collector
                    // emits goes out of this flow to flowHandler.
                    source.collect(LoadedFullContentCollector(this, this@SignUpViewModel))
                },
                onSuccess = { setContentScreen(it) },
                onError = { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    private fun checkMedcardCurrent() {
        viewModelScope.launch {
            flowHandler(
                flow = medcardInteractor.getMedcards(),
                onSuccess = { checkMedcard(it) },
                onError = { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * Makes sure a current medcard exists before the full load. With a current card it loads at
     * once. Otherwise it makes the self card (relationship id 1) current, or failing that the
     * first card, and loads after that call succeeds; an empty list loads directly. Example: cards
     * A with another relationship and B as self, neither current, selects B.
     */
    private fun checkMedcard(items: List<Medcard>) {
        val isExistCurrent = items.firstOrNull { it.current } != null
        if (isExistCurrent) {
            loadedFullContent()
        } else {
            val oldSelfCard = items.firstOrNull { it.relationship.id == 1L }
            if (oldSelfCard != null) setCurrentMedcard(oldSelfCard.id)
            else items.firstOrNull()?.let { setCurrentMedcard(it.id) } ?: loadedFullContent()
        }
    }

    /**
     * Changes the current medcard through the interactor, then runs the full load; a failure shows
     * the Error state instead.
     */
    private fun setCurrentMedcard(value: Long) {
        viewModelScope.launch {
            flowHandler(
                flow = medcardInteractor.changeCurrentMedcard(value),
                onSuccess = { loadedFullContent() },
                onError = { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * Builds the medcard mini widgets and the greeting. The greeting names the current card,
     * falling back to the profile name, so userProfile should be set before this runs.
     */
    internal fun mapDataMedcards(medcards: List<Medcard>) {

        val listWidget = arrayListOf<WidgetItem>()
        val medcardsList = mutableListOf<Medcard>()

        _refreshToolbarTitle.postValue(
            greetingsForUser(
                userSession.isAuthorized(),
                medcards.firstOrNull { it.current })
        )
        // Analytics are sent only when a self card exists; its birthday and gender go into the
        // tracked profile.
        val selfCard = medcards.firstOrNull { it.relationship.id == 1L }
        if (selfCard != null) {
            setSessionProfileMetric(selfCard)
        }

        // At most two cards are shown. The current card always comes first. The second is the first
        // other card in the list when the current card is the self card (relationship id 1), and the
        // self card otherwise.
        val currentCard = medcards.firstOrNull { it.current }
        currentCard?.let { medcardsList.add(it) }

        if (medcards.size > 1) {
            // This looks in medcardsList, which holds at most the current card at this point, so
            // it is non-null only when the current card is the self card.
            val medCard = medcardsList.firstOrNull { it.relationship.id == 1L }
            if (medCard != null && medCard.current) {
                medcards.firstOrNull { it.id != medCard.id }?.let { medcardsList.add(it) }
            } else {
                val newSelfMedcard =
                    medcards.firstOrNull { it.relationship.id == 1L }
                if (newSelfMedcard != null) medcardsList.add(newSelfMedcard)
            }
        }

        // Reversed so the current card ends up last and isFirst marks the other card. Example:
        // self card A and current card B give medcardsList [B, A], shown as A (isFirst) then B. A
        // single card is shown alone with isFirst set.
        medcardsList.reversed().forEachIndexed { index, medcard ->
            listWidget += MedcardMiniTextItem(
                itemData = signUpWidgetMapper.mapMedcard(medcard),
                isFirst = index == 0
            )
        }

        _refreshScreenMedcards.postValue(listWidget)
    }

    /**
     * Guest path: only the main-screen blocks are mapped, and the other lists fall back to the
     * empty defaults in mapData, which drops data from an earlier authorized load. The greeting
     * carries no name.
     */
    private fun loadedMainScreen() {
        viewModelScope.launch {
            flowHandler(
                flow = mainScreenInteractor.mainScreen.map { mapData(it) },
                onSuccess = {
                    _refreshToolbarTitle.postValue(greetingsForUser(false, null))
                    setContentScreen(it)
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * Arms the resales reload flag, publishes the widget list, then publishes the active
     * consultation cards that mapWidget collected while building it.
     */
    private fun setContentScreen(list: List<WidgetItem>) {
        updateResalesCard = true
        setContent(list)
        setContentCard()
    }

    private fun setContent(list: List<WidgetItem>) {
        _screenState.postValue(ScreenState.Content(list))
    }

    /**
     * Uses listCards as filled by the latest mapWidget. The visibility flag is written with
     * setValue, which, unlike the postValue used elsewhere, must be called on the main thread.
     */
    private fun setContentCard() {
        if (listCards.isNotEmpty()) {
            _consultationVisibleCards.value = true
            _consultationCards.postValue(this.listCards)
        } else {
            _consultationVisibleCards.value = false
        }
    }

    /**
     * Replaces every cached list with the latest data. listCards is emptied before each mapWidget
     * call, which refills it, so the two must run in this order. Resale cards meant for other screens are
     * dropped.
     */
    internal fun mapData(
        block: List<BlockSignUpScreen>,
        storyCards: List<Stories> = listOf(),
        card: List<ConsultationCard> = listOf(),
        resales: List<ResaleCard> = listOf(),
        reviews: List<Review> = listOf()
    ): List<WidgetItem> {

        blockSignUp.clear()
        blockSignUp.addAll(block)

        consultations.clear()
        consultations.addAll(card)

        reviewsCards.clear()
        reviewsCards.addAll(reviews)

        listCards.clear()

        stories.clear()
        stories.addAll(storyCards)

        story.clear()
        // Story viewer models are rebuilt from the fresh stories list, keeping the two
        // index-aligned for onSelectStoriesCard.
        story.addAll(stories.map { signUpWidgetMapper.mapStory(it) })

        resaleCards.clear()
        resaleCards.addAll(resales.filter { it.viewScreen == ScreenType.SIGN_UP })

        return mapWidget()
    }

    /**
     * Builds the analytics profile from the stored user profile and the self card. Age is the
     * whole years from birthday to today, or 0 without a birthday; for a birthday one day short of
     * the 30th anniversary, Period.years gives 29. A missing gender id becomes 3.
     */
    private fun setSessionProfileMetric(medcard: Medcard) {
        // устанавливаем полученные данные профиля, которые прогрузили в сессию в Аналитическое приложение
        val dataProfile = userProfile
        val profile = AnalyticProfile(
            id = dataProfile?.id.toString(),
            name = dataProfile?.name,
            secondName = dataProfile?.secondName,
            middleName = dataProfile?.middleName,
            fullName = dataProfile?.secondName + " " + dataProfile?.name + " " + dataProfile?.middleName,
            email = dataProfile?.email,
            phone = dataProfile?.phone,
            birthday = medcard.birthday,
            age = medcard.birthday?.let { Period(it, LocalDate()).years } ?: 0,
            gender = medcard.genderId ?: 3L,
            partnerId = dataProfile?.partnerId
        )
        AnalyticalService.trackProfile(profile)
    }

    /**
     * Builds the main widget list in a fixed order: one story strip, inactive consultation cards,
     * resale cards for this screen, content blocks, then reviews for authorized users. Active
     * consultation cards go to listCards instead, to be shown apart by setContentCard.
     */
    private fun mapWidget(): List<WidgetItem> {
        val cacheList = arrayListOf<WidgetItem>()

        // All stories become one StoryLayoutWidget; a tap passes the story id to
        // onSelectStoriesCard.
        if (stories.isNotEmpty()) {
            stories.map {
                signUpWidgetMapper.mapStories(it).apply {
                    onClick = { id -> onSelectStoriesCard(id) }
                }
            }.takeIf { it.isNotEmpty() }?.also { cards ->
                cacheList.add(StoryLayoutWidget(StoryData(cards)))
            }
        }

        consultations.forEach { card ->
            val listCard = if (card.active == true) listCards else cacheList
            val item = ConsultationCardItem(card = signUpWidgetMapper.mapConsultation(card))
            item.itemData.apply {
                // Closing removes the widget at once and, when the card has an order id, marks it
                // through setConsultationMainScreen, which reloads the screen on success.
                onClose = { dataCard ->
                    if (card.active == true) {
                        dataCard.status?.sendTrackEventBubble(MetricType.KEY_CLOSE)
                    } else {
                        dataCard.status?.sendTrackEventBanner(MetricType.KEY_CLOSE)
                    }
                    _removeWidgetCard.postValue(item)
                    dataCard.orderId?.let { setConsultationMainScreen(it) }
                }
                onClick = { dataCard ->
                    if (card.active == true) {
                        dataCard.status?.sendTrackEventBubble(MetricType.KEY_CLICK)
                    } else {
                        dataCard.status?.sendTrackEventBanner(MetricType.KEY_CLICK)
                    }
                    when (dataCard.status) {
                        ConsultationStatus.NEW,
                        ConsultationStatus.WAITING,
                        ConsultationStatus.CONNECTED -> {
                            if (!dataCard.idsConfirmed) {
                                dataCard.documentId?.let { docId ->
                                    _screenEvent.postValue(
                                        ScreenEvent.Document(
                                            documentId = docId,
                                            consultationId = dataCard.orderId ?: 0L,
                                            chatId = dataCard.chatId ?: 0L
                                        )
                                    )
                                }
                            } else {
                                _screenEvent.postValue(
                                    ScreenEvent.Chat(
                                        chatId = dataCard.chatId ?: 0L,
                                        orderId = dataCard.orderId ?: 0L
                                    )
                                )
                            }
                        }
                        ConsultationStatus.ENDED -> {
                            _screenEvent.postValue(
                                ScreenEvent.InfoPopup(
                                    imageUrl = dataCard.imageUrl ?: "",
                                    orderId = dataCard.orderId ?: 0L
                                )
                            )
                        }
                        ConsultationStatus.FILLED -> {
                            _screenEvent.postValue(ScreenEvent.ConsultationResult(dataCard.orderId ?: 0L))
                        }
                        else -> {}
                    }
                }
            }
            listCard.add(item)
        }

        // Close hides the widget and reports the banner id to the interactor; click and buy both
        // open the card link, if it has one, through linkHandler.
        resaleCards.forEach { resaleCard ->
            val item = ResaleItem(resaleCard.toMap())
            item.itemData.apply {
                onClose = {
                    _removeWidget.postValue(item)
                    closeResaleCard(resaleCard.id)
                }
                onClick = {
                    resaleCard.link?.let { linkHandler(it, resaleCard.title) }
                }
                onBuy = {
                    resaleCard.link?.let { linkHandler(it, resaleCard.title) }
                }
            }
            cacheList.add(item)
        }

        // Each block becomes a layout widget; its cards route taps through the CardPresModel
        // overload of linkHandler.
        signUpWidgetMapper.mapBlocks(blockSignUp).forEach {
            it.cards?.forEach { card ->
                card.onClick = { cardPresModel ->
                    linkHandler(cardPresModel)
                }
            }
            cacheList.add(BlockSignUpLayoutWidget(data = it))
        }

        // Reviews appear only for authorized users with at least one review; tapping loads the
        // results, closing asks for a rating first.
        if (userSession.isAuthorized() && reviewsCards.isNotEmpty()) {
            cacheList.add(
                ReviewItemLayout(
                    data = ReviewData(signUpWidgetMapper.mapReviews(reviewsCards)).apply {
                        list.forEach { cardData ->
                            cardData.onClick = { data -> loadResults(data.orderId) }
                            cardData.onClose = { data -> showDialogQuestionsRate(data) }
                        }
                    }
                )
            )
        }
        return cacheList
    }

    /**
     * Fetches consultation results for the order and posts them as a Review event; errors show a
     * snackbar and leave the screen unchanged.
     */
    private fun loadResults(orderId: Long) {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.getConsultationResults(orderId),
                onSuccess = {
                    _screenEvent.postValue(ScreenEvent.Review(it))
                },
                onError = { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    /**
     * Only a dialog result of 1 removes the review from the cache and closes it; any other result
     * keeps it.
     */
    private fun showDialogQuestionsRate(from: ReviewPresModel) {
        dialogsManager.showRateDialog { res ->
            if (res == 1) {
                reviewsCards.removeAll { review -> review.orderId == from.orderId }
                closeReviewCard(from.orderId)
            }
        }
    }

    /**
     * On success the list is rebuilt from the caches without reloading; listCards is cleared first
     * because mapWidget refills it. Only the main list is republished, so the separate
     * consultation cards are not posted again. On error the whole screen reloads.
     */
    private fun closeReviewCard(id: Long) {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.closeReview(id),
                onSuccess = {
                    listCards.clear()
                    setContent(mapWidget())
                    dialogsManager.showInfoDeclineDialog()
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                    loadScreenData()
                }
            )
        }
    }

    private fun linkHandler(link: String, title: String? = null) {
        if (link.startsWith("dr://")) {
            _screenEvent.postValue(ScreenEvent.Deeplink(link))
        } else {
            _screenEvent.postValue(ScreenEvent.WebView(title.orEmpty(), link))
        }
    }

    private fun closeResaleCard(id: Long) {
        resalesInteractor.setResalesBanner(id)
    }

    /**
     * Chooses a translated greeting by the current hour and, when type is true, appends the
     * medcard name or else the profile name. Example: at 13:00 with type true and a card named X,
     * the result is the day translation followed by ", X!".
     */
    private fun greetingsForUser(type: Boolean, medcard: Medcard?): String {

        val pref = if (type) {
            ", ${medcard?.name ?: userProfile?.name}"
        } else {
            ""
        }

        val hour = LocalTime.now().hourOfDay

        if (hour in 0..4) return translationInteractor.findTranslationInCache("my.orders.night") + pref + "!"
        if (hour in 5..11) return translationInteractor.findTranslationInCache("my.orders.morning") + pref + "!"
        if (hour in 12..15) return translationInteractor.findTranslationInCache("my.orders.day") + pref + "!"
        if (hour in 16..23) return translationInteractor.findTranslationInCache("my.orders.evening") + pref + "!"
        return "Приветствую"
    }


    // ====== START SUBSCRIBES ==========================================================================

    /**
     * Подписка на событие изменения состояния заглушки на кнопке уведомления. Если есть
     * непрочитанные уведомления, то заглушка отображается.
     */
    private fun subscribeOnNotificationsExistenceStatusChanged() {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.onNotificationsExistenceChanged,
                onSuccess = { _changeNotificationDotVisible.postValue(it) }
            )
        }
    }

    //Stories
    private fun onSelectStoriesCard(id: Int) {
        // Posts the full story list with the index of the tapped id, so the viewer opens at that
        // story; the index is valid in story because mapData builds it in stories order.
        story.forEachIndexed { index, story ->
            if (story.id == id) {
                AnalyticalService.trackEvent(MetricType.STORIES.value, story.id.toString(), "")
                _screenEvent.postValue(ScreenEvent.Stories(story = this.story, index = index))
            } else {
                logD("onSelectStoriesCard", "The selected id=$id stories was not found in the list story")
            }

        }
    }

    private fun linkHandler(card: CardPresModel) {
        AnalyticalService.trackEvent(
            MetricType.SIGN_UP_CARD.value,
            card.title,
            card.link
        )
        if (card.link.startsWith("dr://")) {
            _screenEvent.postValue(ScreenEvent.Deeplink(card.link))
        } else {
            parseLink(card)
        }
    }

    /**
     * Symptom links get user placeholders filled from the current medcard held by medcardsManager;
     * if no card is current, nothing is posted. Other links open in a web view.
     */
    private fun parseLink(card: CardPresModel) {
        if (card.link.contains("symptom"))  {
            AnalyticalService
                .trackEvent(MetricType.SYMPTOM_CHECKER.value)
            medcardsManager.getMedcards().find { it.current }?.also {
                _screenEvent.postValue(
                    ScreenEvent.Symptom(
                        title = card.title.orEmpty(),
                        link = it.mapUrl(card.link)
                    )
                )
            }
        } else {
            _screenEvent.postValue(
                ScreenEvent.WebView(
                    title = card.title.orEmpty(),
                    link = card.link
                )
            )
        }
    }

    /**
     * Подписка на событие активации промокода.
     */
    private fun subscribeOnCodeActivated() {
        viewModelScope.launch {
            flowHandler(
                flow = promoCodeInteractor.onPromoCodeActivate,
                onSuccess = { loadScreenData() }
            )
        }
    }

    /**
     * Подписка на событие изменения таймзоны.
     */
    private fun subscribeOnTimezoneRegionChanged() {
        viewModelScope.launch {
            flowHandler(
                flow = timezoneInteractor.onTimezoneChanged,
                onSuccess = { loadScreenData() }
            )
        }
    }

    /**
     * A clinic change reloads the whole screen.
     */
    private fun subscribeOnPartnerChanged() {
        viewModelScope.launch {
            flowHandler(
                flow = partnerRepository.onClinicChanged,
                onSuccess = { loadScreenData() }
            )
        }
    }

    /**
     * Marks the consultation card for the order through the interactor and reloads the screen on
     * success.
     */
    private fun setConsultationMainScreen(orderId: Long) {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.setConsultationCard(orderId),
                onSuccess = { loadScreenData() })
        }
    }

    /**
     * Orders created from the basket and canceled consultations both reload the screen, so the
     * consultation cards reflect the change.
     */
    private fun subscribeOnConsultationCreated() {
        viewModelScope.launch {
            flowHandler(
                flow = basketInteractor.onOrderCreateSharedFlow,
                onSuccess = { loadScreenData() })
        }
    }

    private fun subscribeOnConsultationCanceled() {
        viewModelScope.launch {
            flowHandler(flow = ordersInteractor.onConsultationCanceledSharedFlow,
                onSuccess = { loadScreenData() })
        }
    }

    /**
     * Reacts to resales events only while updateResalesCard is set; clearing it before the reload
     * means further events are ignored until setContentScreen arms it again.
     */
    private fun subscriptionOnResales() {
        viewModelScope.launch {
            flowHandler(
                flow = resalesInteractor.onResalesSharedFlow,
                onSuccess = {
                    if (updateResalesCard) {
                        updateResalesCard = false
                        loadScreenData()
                    }
                }
            )
        }
    }

    /**
     * Maps a consultation status to its banner analytics key, tagged with the action type;
     * statuses other than the five listed are not tracked. Used for inactive cards.
     */
    private fun ConsultationStatus.sendTrackEventBanner(type: MetricType) {
        when (this) {
            ConsultationStatus.NEW,
            ConsultationStatus.WAITING -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BANNER.value,
                    MetricType.KEY_BANNER_SIGN_UP.value,
                    type.value
                )
            }

            ConsultationStatus.CONNECTED -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BANNER.value,
                    MetricType.KEY_BANNER_ONLINE.value,
                    type.value
                )
            }

            ConsultationStatus.ENDED -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BANNER.value,
                    MetricType.KEY_BANNER_PREPARES_CONCLUSION.value,
                    type.value
                )
            }

            ConsultationStatus.FILLED -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BANNER.value,
                    MetricType.KEY_BANNER_CONCLUSION_READY.value,
                    type.value
                )
            }

            ConsultationStatus.CANCELED -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BANNER.value,
                    MetricType.KEY_BANNER_CANCEL.value,
                    type.value
                )
            }
            else -> {}
        }
    }

    /**
     * Same mapping as sendTrackEventBanner but with bubble keys, used for active cards.
     */
    private fun ConsultationStatus.sendTrackEventBubble(type: MetricType) {
        when (this) {
            ConsultationStatus.NEW,
            ConsultationStatus.WAITING -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BUBBLE.value,
                    MetricType.KEY_BUBBLE_SIGN_UP.value,
                    type.value
                )
            }

            ConsultationStatus.CONNECTED -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BUBBLE.value,
                    MetricType.KEY_BUBBLE_ONLINE.value,
                    type.value
                )
            }

            ConsultationStatus.ENDED -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BUBBLE.value,
                    MetricType.KEY_BUBBLE_PREPARES_CONCLUSION.value,
                    type.value
                )
            }

            ConsultationStatus.FILLED -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BUBBLE.value,
                    MetricType.KEY_BUBBLE_CONCLUSION_READY.value,
                    type.value
                )
            }

            ConsultationStatus.CANCELED -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BUBBLE.value,
                    MetricType.KEY_BUBBLE_CANCEL.value,
                    type.value
                )
            }
            else -> {}
        }
    }

    /**
     * Fills URL placeholders from this card. {user_id} is matched ignoring case, the others
     * exactly, and both {user_id} and {emc_id} become the card id. Age is left empty without a
     * birthday. Example: "u={USER_ID}&e={emc_id}" with id 42 becomes "u=42&e=42".
     */
    private fun Medcard.mapUrl(url: String): String {
        val age = birthday?.let { Period(it, LocalDate()).years }?.toString().orEmpty()
        return url
            .replace("{user_id}", id.toString(), true)
            .replace("{emc_id}", id.toString())
            .replace("{gender}", genderId.toString())
            .replace("{age}", age)
            .replace("{apptype}", "b2b")
            .replace("{OStype}", "Android")
    }

    /**
     * Подписка на событие изменение статуса приема, для обновления состояния приема на главном экране.
     */
    private fun subscribeOnChangeAppointmentState() {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.onChangeAppointmentState,
                onSuccess = { loadScreenData() }
            )
        }
    }

    /**
     * A medcard change first signals the view to refresh its content, then reruns the full load.
     */
    private fun subscribeOnMedcardChanged() {
        viewModelScope.launch {
            flowHandler(
                flow = medcardInteractor.onMedcardChangedMutableSharedFlow,
                onSuccess = {
                    _refreshContent.postValue(true)
                    loadScreenData()
                }
            )
        }
    }
}
